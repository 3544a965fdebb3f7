/*
 * Shows one QR image in a settings screen and lets the user share it. setLayoutId builds the
 * views, loading dialog and view model. initData then reads the "imageName" extra. For bundled
 * names it sets a drawable and decodes the same resource into bitmap. For "server" it requests a
 * code through the view model and loads the result with Glide. The share button passes whatever
 * bitmap holds at the moment permissions are granted.
 */
package com.brinerix.app.activity.personal_center.settings

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.brinerix.app.BaseData
import com.brinerix.app.GlideOptions
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews.id_back
import com.brinerix.app.layout.UICommonViews.id_right
import com.brinerix.app.layout.UICommonViews.id_right_icon
import com.brinerix.app.layout.UICommonViews.id_title_tv
import com.brinerix.app.layout.activity.UIActLocalImage
import com.brinerix.app.model.CommonBody
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.UserViewModel
import com.brinerix.app.widget.LoadingDialog
import com.bumptech.glide.Glide
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import notL.common.library.http.BaseHttpRequest
import notL.common.library.permission.PermissionListener
import notL.common.library.permission.PermissionsUtil
import notL.ushare.library.apshare.UShare

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.setContentView

/**
 * Acts as its own click listener for the back and share areas of the action bar, and as the share
 * listener passed to UShare.
 */
class LocalImageActivity : BaseActivity(), View.OnClickListener, UMShareListener {

    lateinit var imageView: ImageView
    lateinit var loadingDialog: LoadingDialog
    /**
     * Image handed to the share call. It stays null until initData decodes a resource or the
     * background Glide load completes.
     */
    var bitmap: Bitmap? = null
    /**
     * Assigned in initData. A missing extra becomes an empty string, so no branch matches, no
     * image is set and taps on the image do nothing.
     */
    private lateinit var imageName: String
    private lateinit var userViewModel: UserViewModel
    private lateinit var tvTitle: TextView

    override fun setLayoutId() {
        UIActLocalImage().setContentView(this)
        // The title, back and right-icon views are looked up inside the action bar view rather
        // than the whole activity.
        val actItemView = findViewById<View>(UIActLocalImage.instance.id_action_bar)
        tvTitle = actItemView.findViewById(id_title_tv)
        actItemView.findViewById<LinearLayout>(id_back)
            .setOnClickListener(this)
        actItemView.findViewById<ImageView>(id_right_icon)
            .setImageResource(R.mipmap.ic_share)
        // The right-hand area is the share trigger, and onClick matches it by id_right.
        actItemView.findViewById<RelativeLayout>(id_right).setOnClickListener(this)
        imageView = findViewById(UIActLocalImage.instance.id_image_view)
        loadingDialog = LoadingDialog(this)

        // The view model is scoped to this activity through ViewModelProviders, so it is retained
        // across configuration changes.
        userViewModel = ViewModelProviders.of(this)[UserViewModel::class.java]
        // Closes the loading dialog that requestRecommQrCode opens and reports the lost
        // connection.
        userViewModel.networkUnavailable = object : BaseViewModel.NetworkUnavailable {
            override fun networkUnavailable() {
                loadingDialog.dismiss()
                Toast.makeText(
                    this@LocalImageActivity,
                    resources.getString(R.string.netword_is_not_connectted),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun initData() {
        imageName = intent.getStringExtra("imageName")?:""
        // Only these four names are handled. Any other value leaves the image view empty and
        // bitmap null.
        when {
            imageName == "contactQr" -> {
                imageView.setImageResource(R.mipmap.ic_qr_wx_contact)
                bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_qr_wx_contact)
            }
            imageName == "axQr" -> {
                imageView.setImageResource(R.mipmap.ic_qr_wx_ax100)
                bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_qr_wx_ax100)
            }
            imageName == "hnpaQr" -> {
                imageView.setImageResource(R.mipmap.ic_qr_wx_hnpa)
                bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_qr_wx_hnpa)
            }
            imageName == "server" -> {
                requestRecommQrCode()
            }
        }
        // Tapping the image reloads the code only in "server" mode, which gives the user a retry
        // after a failed request. Bundled images ignore taps.
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (imageName == "server") {
                    requestRecommQrCode()
                }
            }
        })
    }

    /**
     * Shows the dialog, then asks the view model for a code using the current user's fId, or an
     * empty string when it is null. It observes the returned LiveData, so results arrive only
     * while this activity's lifecycle is active.
     */
    private fun requestRecommQrCode() {
        loadingDialog.show("获取二维码...")
        val liveData = userViewModel.getRecommQrCode(
            BaseData.user.fId ?: "",
            "https://www.qr-register.example/cwap/cwap_register_tel.html",
            "1"
        )
        liveData?.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                when (t) {
                    is CommonBody -> {
                        val body: CommonBody = t
                        // On success the image path from body.body.data is appended to the base
                        // URL. The result is displayed with the crop option and also fetched
                        // separately as a bitmap.
                        if (body.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            Glide.with(this@LocalImageActivity)
                                .load("https://qr-images.example/${body.body?.data}")
                                .apply(GlideOptions.cropPictureOption())
                                .into(imageView)
                            // Load the same image as a bitmap in the background for sharing
                            this@LocalImageActivity.doAsync {
                                // submit(360, 480).get() blocks until the image is decoded, and
                                // Glide does not allow that call on the main thread. This is why
                                // it runs inside doAsync.
                                bitmap = Glide.with(this@LocalImageActivity).asBitmap().load("https://qr-images.example/${body.body?.data}")
                                    .submit(360, 480)
                                    .get()
                            }
                        } else {
                            // The server's status message is preferred, with the generic
                            // data-error string as a fallback when it is null.
                            val exceptionMsg =
                                body.header?.statusMessage ?: resources.getString(R.string.data_exception)
                            imageView.setImageResource(R.mipmap.ic_empty)
                            Toast.makeText(
                                this@LocalImageActivity,
                                exceptionMsg,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    is Exception -> {
                        // A thrown exception is reported as a server disconnect, and the empty
                        // placeholder replaces the image.
                        imageView.setImageResource(R.mipmap.ic_empty)
                        Toast.makeText(
                            this@LocalImageActivity,
                            resources.getString(R.string.disconnect_server),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                // Runs after the when block for every emitted value, including values of neither
                // type.
                loadingDialog.dismiss()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            id_back -> finish()
            // Sharing first requires read and write external storage permission. The bitmap is
            // read only when permission is granted, not when the button is tapped.
            id_right -> PermissionsUtil.requestPermission(
                    this@LocalImageActivity, object : PermissionListener {
                        override fun permissionGranted(permission: Array<String>?) {
                            UShare.shareWithImage(
                                this@LocalImageActivity,
                                resources.getString(R.string.app_name),
                                bitmap,
                                this@LocalImageActivity
                            )
                        }

                        // On denial the user sees a toast and nothing is shared.
                        override fun permissionDenied(permission: Array<String>?) {
                            Toast.makeText(
                                this@LocalImageActivity,
                                R.string.no_share_permission,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }, arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                )
        }
    }


    /**
     * The share outcome callbacks are left empty, so cancel, result, start and error have no
     * effect on this screen.
     */
    override fun onCancel(p0: SHARE_MEDIA?) {

    }

    override fun onResult(p0: SHARE_MEDIA?) {

    }

    override fun onStart(p0: SHARE_MEDIA?) {

    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {

    }
}
