/*
 * Supplies Glide RequestOptions presets. Each call returns a new object, so a caller can add to it
 * without affecting other loads. Most presets use the same drawable for placeholder and error, so
 * a failed load shows the image used while loading.
 */
package com.brinerix.app

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

object GlideOptions {
    fun avatarOption(): RequestOptions{
        return RequestOptions().apply {
            // apply returns the RequestOptions it was called on, not the result of the chain.
            circleCrop().placeholder(R.mipmap.avatar).error(R.mipmap.avatar)
        }
    }

    fun avatarOption_1(): RequestOptions{
        return RequestOptions().apply {
            circleCrop().placeholder(R.mipmap.avatar_b).error(R.mipmap.avatar_b)
        }
    }

    fun cropOption(): RequestOptions{
        return RequestOptions().apply {
            placeholder(R.mipmap.ic_apple).error(R.mipmap.ic_apple)
        }
    }

    fun cropPictureOption(): RequestOptions{
        return RequestOptions().apply {
            placeholder(R.mipmap.iconviewpictures).error(R.mipmap.iconviewpictures)
        }
    }

    /**
     * Same as the no-argument version, plus a fixed target width and height in pixels.
     */
    fun cropPictureOption(width:Int,height:Int): RequestOptions{
        return RequestOptions().apply {
            placeholder(R.mipmap.iconviewpictures).error(R.mipmap.iconviewpictures)
            override(width,height)
        }
    }

    fun pictureOption(): RequestOptions{
        return RequestOptions().apply {
            placeholder(R.mipmap.icon_empty_picture).error(R.mipmap.icon_empty_picture)
        }
    }

    fun pictureOptionOverride(): RequestOptions{
        return RequestOptions().apply {
            placeholder(R.mipmap.icon_empty_picture).error(R.mipmap.icon_empty_picture)
            // Fixes the target size at 400 by 600 pixels.
            override(400,600)
        }
    }

    fun roundedCornersOption(): RequestOptions{
        // Rounds the corners with radius 18 and fixes the size at 1000 by 300. bannerOption builds
        // the same options.
        return RequestOptions.bitmapTransform(RoundedCorners(18)).override(1000,300)
    }

    fun bannerOption(): RequestOptions{
        return RequestOptions.bitmapTransform(RoundedCorners(18)).override(1000,300)
    }

}
