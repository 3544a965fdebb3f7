/*
 * Immutable playback options: a Builder collects four flags, each off unless its method is called,
 * and build copies them into a PlayerConfig whose internal fields are visible only within this
 * module. The Builder methods return the Builder itself, so calls chain before build.
 */
package xx.video.library.player

/**
 * How an IjkVideoView plays; made with [Builder].
 */
class PlayerConfig private constructor(builder: Builder) {
    internal val cache = builder.cache
    internal val autoRotate = builder.autoRotate
    internal val addToPlayerManager = builder.addToPlayerManager
    internal val savingProgress = builder.savingProgress

    class Builder {
        internal var cache = false
        internal var autoRotate = false
        internal var addToPlayerManager = false
        internal var savingProgress = false

        /** Stores a network video while it plays; later plays read the stored copy. */
        fun enableCache() = apply { cache = true }

        /** Goes full screen when the device is turned sideways while playing, and back when upright. */
        fun autoRotate() = apply { autoRotate = true }

        /** Registers the playing view with VideoViewManager, which releases the one playing before. */
        fun addToPlayerManager() = apply { addToPlayerManager = true }

        /** Remembers where playback of each address stopped and goes on from there next time. */
        fun savingProgress() = apply { savingProgress = true }

        /**
         * Each call copies the flags as they are now, so Builder calls made after build do not
         * change a config already built.
         */
        fun build() = PlayerConfig(this)
    }
}
