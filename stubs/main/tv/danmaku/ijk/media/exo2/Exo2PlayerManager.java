package tv.danmaku.ijk.media.exo2;

/**
 * Stand-in for GSYVideoPlayer's Exo player manager (not served here); only its class is handed on.
 */
public class Exo2PlayerManager {
}
