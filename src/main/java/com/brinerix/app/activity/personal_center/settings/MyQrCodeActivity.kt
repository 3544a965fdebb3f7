/*
 * Shows the current user's QR code. setLayoutId finds the image view, and initData asks Glide for
 * the profile photo as a bitmap. QrCodeUtil then encodes the user id and username, joined by "|",
 * with that bitmap, or with the bundled avatar resource if loading fails. The back button clears
 * the view and recycles the bitmaps this class created before finishing.
 */
package com.brinerix.app.activity.personal_center.settings

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActMyQrCode
import com.brinerix.app.util.QrCodeUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import org.jetbrains.anko.setContentView

class MyQrCodeActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set only on the load-failure path, and kept so it can be recycled on exit.
     */
    private var bitmapDefault: Bitmap? = null
    private var bitmapQRCode: Bitmap? = null
    private lateinit var qrCode: ImageView

    override fun setLayoutId() {
        UIActMyQrCode().setContentView(this)
        val actionBar = findViewById<View>(UIActMyQrCode.instance.id_action_bar)
        actionBar.findViewById<TextView>(UICommonViews.id_title_tv).text = getString(R.string.my_qrcode)
        actionBar.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)

        qrCode = findViewById(UIActMyQrCode.instance.id_qrcode)
    }

    override fun initData() {
        // The avatar (or the default one if loading fails) is embedded in the QR code
        Glide.with(this)
                .asBitmap()
                .load(BaseData.user.profilePhoto)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // For fId 42 and username "amy", the encoded text is "42|amy".
                        bitmapQRCode = QrCodeUtil.createQRImage(this@MyQrCodeActivity, "${BaseData.user.fId}|${BaseData.user.fUsername}", resource)
                        qrCode.setImageBitmap(bitmapQRCode)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        // Decoded only here, so bitmapDefault stays null whenever the photo loads.
                        bitmapDefault = BitmapFactory.decodeResource(resources, R.mipmap.avatar)
                        bitmapQRCode = QrCodeUtil.createQRImage(this@MyQrCodeActivity, "${BaseData.user.fId}|${BaseData.user.fUsername}", bitmapDefault)
                        qrCode.setImageBitmap(bitmapQRCode)
                    }
                })

    }

    override fun onClick(v: View?) {
        when(v?.id) {
            UICommonViews.id_back -> {
                // The view is cleared before recycling so it does not keep drawing a recycled
                // bitmap. The safe calls skip whichever bitmap was never created.
                qrCode.setImageBitmap(null)
                bitmapDefault?.recycle()
                bitmapQRCode?.recycle()
                bitmapQRCode = null
                finish()
            }
        }
    }
}
