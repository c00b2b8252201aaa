/*
 * Implements a web-style 2D drawing API on an offscreen ARGB bitmap that the view paints onto
 * itself. Callers pass coordinates in dp, and each method multiplies them by the display density
 * before drawing into mBitmap through mCanvas. draw() then posts an invalidate, so onDraw copies
 * the bitmap to the screen. Path calls build up one shared mPath, which fill, stroke, clip and
 * isPointInPath use without clearing it. Style setters change a shared fill paint and a shared
 * stroke paint and return the current value, so NaN or unmatched input acts as a getter; save and
 * restore pair canvas state with paint snapshots, and toDataURL encodes at the logical size set by
 * width and height.
 */
package com.didi.dimina.container.ui.canvas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Base64;

import androidx.appcompat.widget.AppCompatImageView;

import com.didi.dimina.container.util.PixUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Created only in code with a context and a size, so the lint check for the standard XML-inflation
 * view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
public class CanvasView extends AppCompatImageView {


    /*
    * 描边线宽
    * */
    private float mStrokeLineWidth = 1f;
    /*
    * 最大值斜接长度
    * */
    private float mStrokeMiterLimit = 10f;
    /*
    * 阴影模糊级别
    * */
    private float mShadowLayerRadius = 0f;
    /*
    * 阴影位置 x dx
    * */
    private float mShadowLayerDx = 0f;
    /*
    * 阴影位置 y dy
    * */
    private float mShadowLayerDy = 0f;
    /*
    * 阴影颜色
    * */
    private int mShadowLayerColor = Color.BLACK;
    /*
    * save 次数
    * */
    private int mSaveSize = 0;
    /*
    * restore 次数
    * */
    private int mRestoreSize = 0;
    /*
    * 字体大小
    * */
    private float mTextSize = 10f;
    /*
    * 先 moveTo 后 lineTo
    * */
    private boolean mFirstMoveTo = false;
    /*
    * 导出宽度
    * */
    private float mCanvasWidth = 300f;
    /*
    * 导出高度
    * */
    private float mCanvasHeight = 150f;
    /*
    * 画布宽度 (dp)
    * */
    private int mBitmapWidth;
    /*
    * 画布高度 (dp)
    * */
    private int mBitmapHeight;
    /*
    * 设备分辨率系数
    * */
    private final float mScale;
    /*
    * 填充画笔
    * */
    private final Paint mFillPaint;
    /*
    * 描边画笔
    * */
    private final Paint mStrokePaint;
    /*
    * 绘制Bitmap
    * */
    private final Bitmap mBitmap;
    /*
    * 绘制Canvas
    * */
    private Canvas mCanvas;
    /*
    * path 缓存 用于描边或混合
    * */
    private final Path mPath;
    /*
    * setTransform 重置变换用的空矩阵
    * */
    private final Matrix mBlankMatrix;
    /*
    * save 时的画笔快照栈
    * */
    private final ArrayDeque<Paint[]> mPaintStack = new ArrayDeque<>();

    /**
     * width and height are in dp. The bitmap is sized in pixels through PixUtil, while
     * mCanvasWidth and mCanvasHeight start at size times density, so until width or height is
     * called mCanvas has no scale and density-multiplied coordinates land directly on bitmap
     * pixels.
     */
    public CanvasView(Context context, int width, int height) {
        super(context);
        mBitmapWidth = width;
        mBitmapHeight = height;
        mScale = context.getResources().getDisplayMetrics().density;
        mCanvasWidth = width * mScale;//缩放导出图片的 width
        mCanvasHeight = height * mScale;//缩放导出图片的 height
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmap = Bitmap.createBitmap(PixUtil.dip2px(context, (float) width), PixUtil.dip2px(context, (float) height), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mPath = new Path();
        mBlankMatrix = new Matrix();
        initDefaultSetting();
    }

    /**
     * 初始化填充和画笔
     */
    private void initDefaultSetting() {
        // Stroke width and miter limit are kept in dp in their fields and converted to pixels
        // here; text size is not set, so after a reset it is the Paint default until font is
        // called.
        mFillPaint.setStyle(Paint.Style.FILL);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeCap(Paint.Cap.BUTT);
        mStrokePaint.setStrokeJoin(Paint.Join.MITER);
        mStrokePaint.setStrokeWidth(mStrokeLineWidth * mScale);
        mStrokePaint.setStrokeMiter(mStrokeMiterLimit * mScale);
        mStrokePaint.setColor(Color.BLACK);
        mFillPaint.setColor(Color.BLACK);
        mFillPaint.setTextAlign(Paint.Align.LEFT);
        mStrokePaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Runs when the logical size changes: wipes every bitmap pixel to transparent, returns both
     * paints to their defaults and empties the path.
     */
    private void resetAttributes() {
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mFillPaint.reset();
        mStrokePaint.reset();
        initDefaultSetting();
        mPath.reset();
    }

    /*
     * setWidth 影响导出尺寸
     * */
    public void width(float width) {
        // A new Canvas drops any transform, clip and save levels from the previous one before the
        // new scale is applied. With density 2, a 300-pixel bitmap and width(75), mCanvasWidth is
        // 150 and the x scale is 2, so a rectangle 75 wide (150 after density) fills the bitmap.
        mCanvas = new Canvas(mBitmap);
        mCanvasWidth = width * mScale;//缩放导出图片的 width
        mCanvas.scale(mBitmap.getWidth() / mCanvasWidth, mBitmap.getHeight() / mCanvasHeight);
        resetAttributes();
    }

    /*
     * setHeight 影响导出尺寸
     * */
    public void height(float height) {
        // Same as width for the vertical axis; the horizontal scale is recomputed from the current
        // mCanvasWidth, so calling height after width keeps the width setting.
        mCanvas = new Canvas(mBitmap);
        mCanvasHeight = height * mScale;//缩放导出图片的 height
        mCanvas.scale(mBitmap.getWidth() / mCanvasWidth, mBitmap.getHeight() / mCanvasHeight);
        resetAttributes();
    }


    /*
    * 绘制矩形
    * */
    public void fillRect(float x, float y, float width, float height) {
        // Origin and size are both multiplied by density; drawing goes through the fill paint, so
        // its color and shadow apply.
        x *= mScale;
        y *= mScale;
        mCanvas.drawRect(x, y, x + (width * mScale), y + (height * mScale), mFillPaint);
        draw();
    }

    /*
    * 线描矩形
    * */
    public void strokeRect(float x, float y, float width, float height) {
        x *= mScale;
        y *= mScale;
        mCanvas.drawRect(x, y, x + (width * mScale), y + (height * mScale), mStrokePaint);
        draw();
    }


    /*
    * 清空一个矩形内的画布。
    * */
    public void clearRect(int x, int y, int width, int height) {
        // The new bitmap is fully transparent, and DST_IN keeps the destination only where the
        // source has alpha, so every pixel under it is cleared. The canvas is scaled by density
        // around the draw so the width by height bitmap covers the rectangle in dp, then scaled
        // back.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.scale(mScale,mScale);
        mCanvas.drawBitmap(bitmap, x, y, paint);
        mCanvas.scale(1 / mScale,1 / mScale);
        draw();
    }


    /*
    * 绘制文本填充
    * */
    public void fillText(String text, float x, float y, float maxWidth) {
        // (x, y) is the text baseline origin. When maxWidth is not NaN and narrower than the
        // measured bounds, the glyph path is squeezed horizontally about (x, y): bounds 200 px
        // wide with maxWidth 50 at density 2 give textScale 100 / 200 = 0.5. The height stays
        // unchanged.
        x *= mScale;
        y *= mScale;
        Rect bounds = new Rect();
        mFillPaint.getTextBounds(text, 0, text.length(), bounds);
        Path textPath = new Path();
        mFillPaint.getTextPath(text, 0, text.length(), x, y, textPath);
        if (!Float.isNaN(maxWidth)){
            maxWidth = maxWidth * mScale;
            if (maxWidth < bounds.width()) {
                float textScale = maxWidth / bounds.width();
                Matrix matrix = new Matrix();
                matrix.postScale(textScale, 1.0f, x, y);
                textPath.transform(matrix);
            }
        }
        mCanvas.drawPath(textPath, mFillPaint);
        draw();
    }

    /*
    * 绘制文本描边
    * */
    public void strokeText(String text, float x, float y, float maxWidth) {
       // Same fitting as fillText, but bounds come from the stroke paint and the outline is drawn
       // with its width, cap and join.
       x *= mScale;
       y *= mScale;
        Rect bounds = new Rect();
        mStrokePaint.getTextBounds(text, 0, text.length(), bounds);
        Path textPath = new Path();
        mStrokePaint.getTextPath(text, 0, text.length(), x, y, textPath);
        if (!Float.isNaN(maxWidth)){
            maxWidth = maxWidth * mScale;
            if (maxWidth < bounds.width()) {
                float textScale = maxWidth / bounds.width();
                Matrix matrix = new Matrix();
                matrix.postScale(textScale, 1.0f, x, y);
                textPath.transform(matrix);
            }
        }
        mCanvas.drawPath(textPath, mStrokePaint);
        draw();
    }

    /**
     * Unknown values leave the cap unchanged; the return is the lower-cased enum name, such as
     * round, so callers can also read the current value.
     */
    public String lineCap(String value) {
        switch (value) {
            case "butt":
                mStrokePaint.setStrokeCap(Paint.Cap.BUTT);
                break;
            case "round":
                mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
                break;
            case "square":
                mStrokePaint.setStrokeCap(Paint.Cap.SQUARE);
                break;
            default:
                break;
        }
        return mStrokePaint.getStrokeCap().toString().toLowerCase();
    }

    /**
     * Works like lineCap: the join changes only for bevel, miter or round, and the current join is
     * returned lower-cased.
     */
    public String lineJoin(String value) {
        switch (value) {
            case "bevel":
                mStrokePaint.setStrokeJoin(Paint.Join.BEVEL);
                break;
            case "miter":
                mStrokePaint.setStrokeJoin(Paint.Join.MITER);
                break;
            case "round":
                mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
                break;
            default:
                break;
        }
        return mStrokePaint.getStrokeJoin().toString().toLowerCase();
    }

    /*
    * 描边线宽
    * */
    public Float lineWidth(float value) {
        // NaN reads without setting. The field keeps the dp value the caller gave, while the paint
        // gets pixels, e.g. 2 at density 3 becomes a 6 px stroke.
        if (!Float.isNaN(value)) {
            mStrokeLineWidth = value;
            mStrokePaint.setStrokeWidth(mStrokeLineWidth * mScale);
        }
        return mStrokeLineWidth;
    }

    public Float miterLimit(float value) {
        // NaN reads the current limit; any other value is stored and handed to the stroke paint.
        if (!Float.isNaN(value)) {
            mStrokeMiterLimit = value;
            mStrokePaint.setStrokeMiter(mStrokeMiterLimit);
        }
        return mStrokeMiterLimit;
    }
    /*
     * 字体大小
     * */
    public String font(String font) {
        // Only the first signed or decimal number followed by px is read, so bold 16px sans-serif
        // yields 16px and size 16; weight and family are not read. The split drops the unit before
        // parsing, and both paints get the size times density. Without a match the current size is
        // returned, e.g. 10.0px.
        Matcher mFontSizeMatcher = Pattern.compile("(-|\\+?)\\d+(\\.\\d+)?px").matcher(font);
        if (mFontSizeMatcher.find()) {
            String fontSize = mFontSizeMatcher.group(0);
            mTextSize = Float.parseFloat((fontSize != null ? fontSize.split("px", 2) : new String[0])[0]);
            mFillPaint.setTextSize(mTextSize * mScale);
            mStrokePaint.setTextSize(mTextSize * mScale);
            return fontSize;
        }
        return mTextSize + "px";
    }

    private String colorInt2Color(int colorInt) {
        // Masks off alpha so the result is # plus six upper-case hex digits, e.g. 0x8000FF00 gives
        // #00FF00.
        return String.format("#%06X", (0xFFFFFF & colorInt));
    }

    /**
     * Only the four-character short form is expanded, so #abc becomes #aabbcc; other strings go
     * straight to Color.parseColor.
     */
    private int parseHexColor(String value) {
        // Expands the short "#RGB" form to "#RRGGBB".
        if (value.length() == 4) {
            value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
                    + value.charAt(3) + value.charAt(3);
        }
        return Color.parseColor(value);
    }

    /*
    * 填充颜色
    * */
    public String fillStyle(String value) {
        // Only values starting with # are applied; names or rgb() strings leave the color as it is
        // and just return it, without alpha.
        if (value.charAt(0) == '#') {
            mFillPaint.setColor(parseHexColor(value));
        }
        return colorInt2Color(mFillPaint.getColor());
    }

    /*
    * 描边颜色
    * */
    public String strokeStyle(String value) {
        // Same rule as fillStyle, applied to the stroke paint.
        if (value.charAt(0) == '#') {
            mStrokePaint.setColor(parseHexColor(value));
        }
        return colorInt2Color(mStrokePaint.getColor());
    }

    /*
    * 阴影滤镜颜色
    * */
    public String shadowColor(String value) {
        // The return reads the color back from the fill paint, where setShadow has just placed it,
        // and drops its alpha.
        if (value.charAt(0) == '#') {
            mShadowLayerColor = parseHexColor(value);
            setShadow();
        }
        return colorInt2Color(mFillPaint.getShadowLayerColor());
    }

    /*
    * 阴影滤镜模糊级别
    * */
    public float shadowBlur(float value) {
        // NaN only reads. Each shadow setter stores its own field and calls setShadow, which
        // re-applies all four, so blur, offsets and color set in any order combine.
        if (!Float.isNaN(value)) {
            mShadowLayerRadius = value;
            setShadow();
        }
        return mShadowLayerRadius;
    }

    /*
     * 阴影滤镜模糊位置
     * */
    public float shadowOffsetX(float value) {
        if (!Float.isNaN(value)) {
            mShadowLayerDx = value;
            setShadow();
        }
        return mShadowLayerDx;
    }

    public float shadowOffsetY(float value) {
        if (!Float.isNaN(value)) {
            mShadowLayerDy = value;
            setShadow();
        }
        return mShadowLayerDy;
    }

     /**
      * Both paints get the same layer; radius and offsets are dp values converted to pixels, and
      * the color is used as is. A radius of 0 removes the paint's shadow layer.
      */
     private void setShadow(){
         mStrokePaint.setShadowLayer(mShadowLayerRadius * mScale, mShadowLayerDx * mScale, mShadowLayerDy * mScale, mShadowLayerColor);
         mFillPaint.setShadowLayer(mShadowLayerRadius * mScale, mShadowLayerDx * mScale, mShadowLayerDy * mScale, mShadowLayerColor);
     }


    /*
    * 定位一个路径原点
    * */
    public void moveTo(float x, float y) {
        // Marks that a start point exists, so the next lineTo draws a segment instead of starting
        // a new subpath.
        x *= mScale;
        y *= mScale;
        mFirstMoveTo = true;
        mPath.moveTo(x, y);
    }

    /*
    * 使path封闭
    * */
    public void closePath() {
        mPath.close();
    }

    /*
    * 连接下一个点
    * */
    public void lineTo(float x, float y) {
        x *= mScale;
        y *= mScale;
        // Without a moveTo since beginPath, the first lineTo only sets the start point: beginPath,
        // lineTo(0, 0), lineTo(10, 0) gives one 10 dp segment.
        if (!mFirstMoveTo) {
            mPath.moveTo(x, y);
            mFirstMoveTo = true;
        } else {
            mPath.lineTo(x, y);
        }
    }

    /*
    * 给path 应用裁剪
    * */
    public void clip() {
        // 空路径不裁剪
        if (!mPath.isEmpty())
            mCanvas.clipPath(mPath);
    }

    /*
    * 二次方曲线
    * */
    public void quadraticCurveTo(float cpx, float cpy, float x, float y) {
        // Control and end points are converted to pixels; the curve continues from the path's last
        // point, or from (0, 0) if the path has none.
        cpx *= mScale;
        cpy *= mScale;
        x *= mScale;
        y *= mScale;
        mPath.quadTo(cpx, cpy, x, y);
    }

    /*
    * 三次方曲线
    * */
    public void bezierCurveTo(float cp1x, float cp1y, float cp2x, float cp2y, float x, float y) {
        // Both control points and the end point get the same density conversion before the cubic
        // is added.
        cp1x *= mScale;
        cp1y *= mScale;
        cp2x *= mScale;
        cp2y *= mScale;
        x *= mScale;
        y *= mScale;
        mPath.cubicTo(cp1x, cp1y, cp2x, cp2y, x, y);
    }

    /*
    * 圆弧
    * */
    public void arc(float x, float y, float r, float sAngle, float eAngle, boolean counterclockwise) {
        // Center and radius are in dp. Path.addArc takes degrees, measures clockwise on screen and
        // adds the arc as its own contour.
        x *= mScale;
        y *= mScale;
        r *= mScale;
        // A counterclockwise arc from sAngle to eAngle covers the same points as a clockwise one
        // from eAngle to sAngle, so it is drawn that way round: sAngle 0 and eAngle π/2 give start
        // 90° and sweep 2π − π/2 = 3π/2, i.e. 270°.
        if (counterclockwise) {
            mPath.addArc(x - r, y - r, x + r, y + r, radianToDegree(eAngle), radianToDegree(sAngle > eAngle ? sAngle - eAngle : (float) (2 * Math.PI) - eAngle + sAngle));
        } else {
            mPath.addArc(x - r, y - r, x + r, y + r, radianToDegree(sAngle), radianToDegree(eAngle - sAngle));
        }
    }

    /*
    * 范围
    * */
    public void rect(float x, float y, float width, float height) {
        // Adds a closed clockwise rectangle as a separate contour in the shared path.
        x *= mScale;
        y *= mScale;
        mPath.addRect(x, y, x + (width * mScale), y + (height * mScale), Path.Direction.CW);
        mPath.close();
    }


    /*
    * 填充路径
    * */
    public void fill() {
        // The path is not reset, so each fill repaints every shape added since beginPath.
        mCanvas.drawPath(mPath, mFillPaint);
        draw();
    }

    /*
    * 描边路径
    * */
    public void stroke() {
        // Strokes the whole accumulated path, like fill.
        mCanvas.drawPath(mPath, mStrokePaint);
        draw();
    }

    /*
    * 判断点在路径内
    * */
    public boolean isPointInPath(int x, int y) {
        // Compound assignment truncates the scaled point to int, e.g. 10 at density 2.75 becomes
        // 27. The path becomes a pixel region clipped to its bounds and the point is tested there,
        // with no canvas transform applied to either.
        x *= mScale;
        y *= mScale;
        RectF bounds = new RectF();
        mPath.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(mPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return region.contains(x, y);
    }

    /*
    * 缩放
    * */
    public void scale(float scaleWidth, float scaleHeight) {
        // Factors are ratios, so they are not density-scaled; they compose with the current
        // transform and affect only later drawing.
        mCanvas.scale(scaleWidth, scaleHeight);
    }

    /*
    * 旋转
    * */
    public void rotate(float rad) {
        // The angle arrives in radians; Canvas.rotate takes degrees, clockwise about the current
        // origin.
        mCanvas.rotate(radianToDegree(rad));
    }

    /*
    * 平移
    * */
    public void translate(float x, float y) {
        // Offsets are dp and are converted like drawing coordinates.
        x *= mScale;
        y *= mScale;
        mCanvas.translate(x, y);
    }

    /*
    * 转换
    * */
    public void transform(float scaleX, float rotateSkewX, float rotateSkewY, float scaleY, float translateX, float translateY) {
        // Only the translation is in dp; the other four values are ratios and pass through
        // unchanged.
        translateX *= mScale;
        translateY *= mScale;
        // Skew is applied first, then translate, then scale, each after the current transform.
        // As in the web canvas's transform(a, b, c, d, e, f), rotateSkewX (b) adds b * x to y and
        // rotateSkewY (c) adds c * y to x.
        mCanvas.skew(rotateSkewY, rotateSkewX);
        mCanvas.translate(translateX, translateY);
        mCanvas.scale(scaleX, scaleY);
    }

    /*
    * 重置后转换
    * */
    public void setTransform(float scaleX, float rotateSkewX, float rotateSkewY, float scaleY, float translateX, float translateY) {
        translateX *= mScale;
        translateY *= mScale;
        // The matrix is reset to identity and the scale set by width or height is applied again.
        mCanvas.setMatrix(mBlankMatrix);
        mCanvas.scale(mBitmap.getWidth() / mCanvasWidth, mBitmap.getHeight() / mCanvasHeight);
        mCanvas.skew(rotateSkewY, rotateSkewX);
        mCanvas.translate(translateX, translateY);
        mCanvas.scale(scaleX, scaleY);
    }

    /*
    * 绘制图形
    * */
    public void drawImage(String imageUrl, int dx, int dy, int dWidth, int dHeight) {
        // imageUrl is decoded as a local file path on each call; if decoding returns null, nothing
        // is drawn. The canvas is scaled by density only around this draw, so dx, dy, dWidth and
        // dHeight are in dp, and the fill paint's shadow applies to the image.
        Bitmap img = BitmapFactory.decodeFile(imageUrl);
        if (img == null) {
            return;
        }
        mCanvas.scale(mScale, mScale);
        RectF rect = new RectF(dx, dy, dx + dWidth, dy + dHeight);
        mCanvas.drawBitmap(img, null, rect, mFillPaint);
        mCanvas.scale(1 / mScale, 1 / mScale);
        draw();
    }

    /*
     * 在指定位置绘制图形
     * */
    public void drawImage(String imageUrl, int dx, int dy) {
        // Without a size, the image is drawn at its own pixel dimensions in dp units, so a
        // 100-pixel image covers 100 dp.
        Bitmap img = BitmapFactory.decodeFile(imageUrl);
        if (img == null) {
            return;
        }
        mCanvas.scale(mScale, mScale);
        mCanvas.drawBitmap(img, dx, dy, mFillPaint);
        mCanvas.scale(1 / mScale, 1 / mScale);
        draw();
    }
    /*
    * 剪切源
    * */
    public void drawImage(String imageUrl, int sx, int sy, int sWidth, int sHeight, int dx, int dy, int dWidth, int dHeight) {
        // src picks a rectangle in image pixels, which is stretched into dst given in dp.
        Bitmap img = BitmapFactory.decodeFile(imageUrl);
        if (img == null) {
            return;
        }
        Rect src = new Rect(sx, sy, sx + sWidth, sy + sHeight);
        RectF dst = new RectF(dx, dy, dx + dWidth, dy + dHeight);
        mCanvas.scale(mScale, mScale);
        mCanvas.drawBitmap(img, src, dst, mFillPaint);
        mCanvas.scale(1 / mScale, 1 / mScale);
        draw();
    }

    /*
     * 保存上下文
     * */
    public void save() {
        // The count lets restore ignore calls that have no matching save.
        mSaveSize += 1; // record save size
        mCanvas.save();
        // Paint state is copied after the canvas save and kept on a stack, one snapshot per save.
        mPaintStack.push(new Paint[]{new Paint(mFillPaint), new Paint(mStrokePaint)});
    }

    /*
     * 重置上下文
     * */
    public void restore() {
        mRestoreSize += 1; // record restore size
        // Each restore without a matching save is ignored and not counted, so the canvas stack is
        // never popped below its base.
        if (mRestoreSize > mSaveSize) {
            mRestoreSize -= 1;
            return; // stop invoke Canvas restore method
        }
        // A restore brings back the paints from the save it pairs with.
        mCanvas.restore();
        Paint[] saved = mPaintStack.pop();
        mFillPaint.set(saved[0]);
        mStrokePaint.set(saved[1]);
    }

    /*
     * 字体对齐方式
     * */
    public String textAlign(String value) {
        // start maps to left and end to right; both paints change together, and the return is the
        // fill paint's alignment lower-cased.
        switch (value) {
            case "center":
                mFillPaint.setTextAlign(Paint.Align.CENTER);
                mStrokePaint.setTextAlign(Paint.Align.CENTER);
                break;
            case "right":
            case "end":
                mFillPaint.setTextAlign(Paint.Align.RIGHT);
                mStrokePaint.setTextAlign(Paint.Align.RIGHT);
                break;
            case "left":
            case "start":
                mFillPaint.setTextAlign(Paint.Align.LEFT);
                mStrokePaint.setTextAlign(Paint.Align.LEFT);
                break;
            default:
                break;
        }
        return mFillPaint.getTextAlign().toString().toLowerCase();
    }



    public void beginPath() {
        // Clears every contour and the move flag, so the next moveTo or lineTo starts a fresh
        // subpath.
        mFirstMoveTo = false;
        mPath.reset();
    }

    public String toDataURL(String type, double encoderOptions) {
        Matrix matrix = new Matrix();
        // With density 2, a 150 dp view and a 300-pixel bitmap, mCanvasWidth starts at 300 and the
        // x factor is 0.5 × 150 / 150 = 0.5, giving a 150-pixel export; after width(300) it is 600
        // and the factor is 1, giving 300 pixels.
        matrix.postScale((1F / mScale) * (mCanvasWidth / mScale) / mBitmapWidth, (1F / mScale) * (mCanvasHeight / mScale) / mBitmapHeight);
        Bitmap bitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        String base64 = null;
        ByteArrayOutputStream baos = null;
        if (bitmap != null) {
            try {
                baos = new ByteArrayOutputStream();
                Bitmap.CompressFormat compressFormat;
                String prefix;
                int quality = 92;
                // encoderOptions is read as a fraction, so 0.8 gives quality 80. Values not above
                // 0 or above 1 keep the default of 92.
                if (encoderOptions > 0 && encoderOptions <= 1) {
                    quality = (int) (encoderOptions * 100);
                }
                // Unknown types fall back to PNG with the PNG prefix; the PNG encoder ignores the
                // quality number.
                switch (type) {
                    case "image/jpeg":
                        compressFormat = Bitmap.CompressFormat.JPEG;
                        prefix = "data:" + type + ";base64,";
                        break;
                    case "image/webp":
                        compressFormat = Bitmap.CompressFormat.WEBP;
                        prefix = "data:" + type + ";base64,";
                        break;
                    case "image/png":
                    default:
                        compressFormat = Bitmap.CompressFormat.PNG;
                        prefix = "data:image/png;base64,";
                        break;
                }
                bitmap.compress(compressFormat, quality, baos);
                baos.flush();
                baos.close();
                // NO_WRAP keeps the Base64 text on one line, so the data URL contains no line
                // breaks.
                base64 = prefix + Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null) {
                        baos.flush();
                        baos.close();
                    }
                    // The scaled bitmap is needed only for encoding, so its pixels are released
                    // here.
                    bitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when encoding throws an IOException.
        return base64;
    }

    public float measureText(String text) {
        // Measured with the fill paint's pixel text size and divided back to dp: at density 2 a
        // 16px font gives a 32 px paint, and a 64 px result returns 32.
        return mFillPaint.measureText(text) / mScale;
    }

    public void draw() {
        // postInvalidate may be called from any thread; the bitmap already holds the drawing, and
        // onDraw only shows it.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Copied pixel for pixel at the view origin, on top of whatever the image view draws.
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    /*
     * 1弧度等于180度除以圆周率 57.29577951 (0.01745329)
     * */
    private float radianToDegree(float radian) {
        // The constant is 180 / π, so π radians give 180 degrees.
        return (float) (radian * 57.29577951308232);
    }



}
