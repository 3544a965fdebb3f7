/*
 * A process-wide singleton holding at most one IjkVideoView. releaseVideoPlayer releases that view
 * and clears the slot, and does nothing when none is set. The setter only stores the reference it
 * is given.
 */
package xx.video.library.player;

/**
 * Holds the video view that plays (of those whose config has addToPlayerManager), so a screen can
 * pause or release it.
 */
public class VideoViewManager {
	private static final VideoViewManager INSTANCE = new VideoViewManager();
	private IjkVideoView currentVideoPlayer;

	public static VideoViewManager instance() {
		return INSTANCE;
	}

	public IjkVideoView getCurrentVideoPlayer() {
		return currentVideoPlayer;
	}

	public void setCurrentVideoPlayer(IjkVideoView currentVideoPlayer) {
		this.currentVideoPlayer = currentVideoPlayer;
	}

	public void releaseVideoPlayer() {
		if (currentVideoPlayer != null) {
			currentVideoPlayer.release();
			currentVideoPlayer = null;
		}
	}
}
