/*
 * The activity decodes the picture once, builds its screen in code and hands the bitmap to
 * ClipView. ClipView holds a single bitmap-to-screen matrix, which drags and pinches change and
 * keepFrameCovered corrects after each change. The same matrix draws the picture on screen and, in
 * clip(), into the output bitmap, so the saved image matches what was framed.
 */
package notL.widgets.library.clip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import java.io.File
import java.io.FileOutputStream

/**
 * Crops the picture at intent.data: the user moves and pinches it under a fixed circular frame, and
 * 确定 saves the framed part as a JPEG and returns its file Uri as the result's data. 取消 or back
 * returns RESULT_CANCELED.
 */
class ClipImageActivity : Activity() {
    private lateinit var clipView: ClipView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bitmap = intent.data?.let { decode(it) }
        // With no data or an unreadable picture the activity closes at once and keeps the default
        // RESULT_CANCELED.
        if (bitmap == null) {
            finish()
            return
        }
        clipView = ClipView(this, bitmap)
        val bar = LinearLayout(this)
        bar.setBackgroundColor(0xCC000000.toInt())
        // 取消 finishes without calling setResult, so the caller sees RESULT_CANCELED.
        bar.addView(button("取消") { finish() }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(button("确定") { save() }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        root.addView(clipView)
        root.addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        setContentView(root)
    }

    private fun button(text: String, onClick: () -> Unit) = TextView(this).apply {
        this.text = text
        textSize = 16f
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        val padding = (14 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setOnClickListener { onClick() }
    }

    // Decodes the picture scaled down by powers of two to at most 2048 pixels a side
    private fun decode(uri: Uri): Bitmap? {
        val options = BitmapFactory.Options()
        // This bounds-only pass reads the size without allocating pixels. It uses up its stream,
        // so the real decode opens a new one.
        options.inJustDecodeBounds = true
        (contentResolver.openInputStream(uri) ?: return null).use { BitmapFactory.decodeStream(it, null, options) }
        options.inSampleSize = 1
        // Example: for 5000 × 3000, the longer side divides to 5000, 2500 and then 1250 as
        // inSampleSize goes 1, 2, 4. So 4 is used and the bitmap comes out about 1250 × 750.
        while (maxOf(options.outWidth, options.outHeight) / options.inSampleSize > 2048) options.inSampleSize *= 2
        options.inJustDecodeBounds = false
        return contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    private fun save() {
        // The file goes in the external cache when there is one, otherwise the internal cache. The
        // millisecond timestamp gives each crop its own name.
        val file = File(externalCacheDir ?: cacheDir, "clip_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { clipView.clip().compress(Bitmap.CompressFormat.JPEG, 90, it) }
        setResult(RESULT_OK, Intent().setData(Uri.fromFile(file)))
        finish()
    }

    private class ClipView(context: Context, private val bitmap: Bitmap) : View(context) {
        private val imageMatrix = Matrix()
        private val frame = RectF()
        private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        private val maskPaint = Paint().apply { color = 0x99000000.toInt() }
        private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.WHITE
            strokeWidth = 2 * context.resources.displayMetrics.density
        }
        private val mask = Path()
        private var lastX = 0f
        private var lastY = 0f
        private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                imageMatrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
                keepFrameCovered()
                return true
            }
        })

        // The frame is 80% of the shorter side, centred; the picture starts just covering it
        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            val side = minOf(w, h) * 0.8f
            frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2)
            // Example: a 1080 × 1920 view gives side 864 and a frame starting at (108, 528). A
            // 2000 × 1000 bitmap gets scale max(0.432, 0.864) = 0.864 and becomes 1728 × 864. It
            // fills the frame's height exactly, overhangs its width, and the translate centres it.
            val scale = maxOf(side / bitmap.width, side / bitmap.height)
            imageMatrix.setScale(scale, scale)
            imageMatrix.postTranslate(frame.centerX() - bitmap.width * scale / 2, frame.centerY() - bitmap.height * scale / 2)
            mask.reset()
            // Even-odd fill turns the circle into a hole in the full-view rectangle, so only the
            // area outside the frame is dimmed.
            mask.fillType = Path.FillType.EVEN_ODD
            mask.addRect(0f, 0f, w.toFloat(), h.toFloat(), Path.Direction.CW)
            mask.addCircle(frame.centerX(), frame.centerY(), side / 2, Path.Direction.CW)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            scaleDetector.onTouchEvent(event)
            // A one-finger move pans the picture; during a pinch only the scale detector moves it.
            if (event.actionMasked == MotionEvent.ACTION_MOVE && event.pointerCount == 1 && !scaleDetector.isInProgress) {
                imageMatrix.postTranslate(event.x - lastX, event.y - lastY)
                keepFrameCovered()
            }
            // When a finger is lifted, go on from one that stays down
            val index = if (event.actionMasked == MotionEvent.ACTION_POINTER_UP && event.actionIndex == 0) 1 else 0
            // Updated on every event, including ACTION_DOWN, so the next move's delta starts from
            // the finger's real position. Pointer 1 is used when pointer 0 is the one going up.
            lastX = event.getX(index)
            lastY = event.getY(index)
            invalidate()
            return true
        }

        // Scales up and moves the picture back so that no part of the frame is left empty
        private fun keepFrameCovered() {
            val rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            imageMatrix.mapRect(rect)
            // Checks against the frame's square bounds, which also covers the circle inside them.
            // For example, a picture 800 wide against an 864 frame is scaled by 1.08 about the
            // frame centre.
            val scale = maxOf(frame.width() / rect.width(), frame.height() / rect.height())
            if (scale > 1) {
                imageMatrix.postScale(scale, scale, frame.centerX(), frame.centerY())
                rect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
                imageMatrix.mapRect(rect)
            }
            // Once the picture is at least as large as the frame, only one edge per axis can be
            // off. For example, a left edge at 150 with the frame's left at 108 gives dx = −42.
            val dx = if (rect.left > frame.left) frame.left - rect.left else if (rect.right < frame.right) frame.right - rect.right else 0f
            val dy = if (rect.top > frame.top) frame.top - rect.top else if (rect.bottom < frame.bottom) frame.bottom - rect.bottom else 0f
            imageMatrix.postTranslate(dx, dy)
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint)
            // The mask and ring are drawn after the picture so that they lie on top of it.
            canvas.drawPath(mask, maskPaint)
            canvas.drawCircle(frame.centerX(), frame.centerY(), frame.width() / 2, borderPaint)
        }

        /** The part of the picture inside the frame, at screen size. */
        fun clip(): Bitmap {
            // The output is the frame's square at screen pixels, truncated to whole pixels. The
            // dimming and ring are not drawn into it, and the corners outside the circle keep
            // picture pixels.
            val out = Bitmap.createBitmap(frame.width().toInt(), frame.height().toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)
            canvas.translate(-frame.left, -frame.top)
            canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint)
            return out
        }
    }
}
