package me.wellelia.circleprogressbarlib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        public static final int cpbBackgroundColor = 0x7f0100e6;
        /**
         * 进度条颜色
         */
        public static final int cpbForegroundColor = 0x7f0100e5;
        /**
         * 最大角度
         */
        public static final int cpbMaxAngle = 0x7f0100ec;
        /**
         * 是否需要动画
         */
        public static final int cpbNeedAnim = 0x7f0100ea;
        /**
         * 是否需要显示文字
         */
        public static final int cpbNeedShowText = 0x7f0100eb;
        /**
         * 进度文字颜色
         */
        public static final int cpbProgressTextColor = 0x7f0100e7;
        /**
         * 进度条的起始角度
         */
        public static final int cpbStartAngle = 0x7f0100e9;
        /**
         * 进度条的宽度
         */
        public static final int cpbStrokeWidth = 0x7f0100e8;
        public static final int cpbWholeBackgroundColor = 0x7f0100e4;
        public static final int lpbBackgroundColor = 0x7f010130;
        public static final int lpbImageHeight = 0x7f010138;
        public static final int lpbImageWidth = 0x7f010137;
        public static final int lpbNeedAnim = 0x7f010136;
        public static final int lpbNeedShowText = 0x7f010135;
        public static final int lpbOrientation = 0x7f010139;
        /**
         * 进度条颜色
         */
        public static final int lpbProgressColor = 0x7f010133;
        public static final int lpbProgressImage = 0x7f010131;
        public static final int lpbProgressTextColor = 0x7f010134;
        public static final int lpbSecondaryProgressImage = 0x7f010132;
    }
    public static final class id {
        public static final int horizontal = 0x7f0e004d;
        public static final int vertical = 0x7f0e004e;
    }
    public static final class string {
        public static final int app_name = 0x7f090057;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a CircleProgressBar.
         *
         * @see #CircleProgressBar_cpbBackgroundColor
         * @see #CircleProgressBar_cpbForegroundColor
         * @see #CircleProgressBar_cpbMaxAngle
         * @see #CircleProgressBar_cpbNeedAnim
         * @see #CircleProgressBar_cpbNeedShowText
         * @see #CircleProgressBar_cpbProgressTextColor
         * @see #CircleProgressBar_cpbStartAngle
         * @see #CircleProgressBar_cpbStrokeWidth
         * @see #CircleProgressBar_cpbWholeBackgroundColor
         */
        public static final int[] CircleProgressBar = {
                0x7f0100e4, 0x7f0100e5, 0x7f0100e6, 0x7f0100e7,
                0x7f0100e8, 0x7f0100e9, 0x7f0100ea, 0x7f0100eb,
                0x7f0100ec
        };
        /**
         * <p>This symbol is the offset where the {@link me.wellelia.circleprogressbarlib.R.attr#cpbBackgroundColor}
         * attribute's value can be found in the {@link #CircleProgressBar} array.
         */
        public static final int CircleProgressBar_cpbBackgroundColor = 2;
        /**
         * <p>This symbol is the offset where the {@link me.wellelia.circleprogressbarlib.R.attr#cpbForegroundColor}
         * attribute's value can be found in the {@link #CircleProgressBar} array.
         * <p/>
         * <p>进度条颜色
         */
        public static final int CircleProgressBar_cpbForegroundColor = 1;
        /**
         * <p>This symbol is the offset where the {@link me.wellelia.circleprogressbarlib.R.attr#cpbMaxAngle}
         * attribute's value can be found in the {@link #CircleProgressBar} array.
         * <p/>
         * <p>最大角度
         */
        public static final int CircleProgressBar_cpbMaxAngle = 8;
        /**
         * <p>This symbol is the offset where the {@link me.wellelia.circleprogressbarlib.R.attr#cpbNeedAnim}
         * attribute's value can be found in the {@link #CircleProgressBar} array.
         * <p/>
         * <p>是否需要动画
         */
        public static final int CircleProgressBar_cpbNeedAnim = 6;
        /**
         * <p>This symbol is the offset where the {@link me.wellelia.circleprogressbarlib.R.attr#cpbNeedShowText}
         * attribute's value can be found in the {@link #CircleProgressBar} array.
         * <p/>
         * <p>是否需要显示文字
         */
        public static final int CircleProgressBar_cpbNeedShowText = 7;
        /**
         * <p>This symbol is the offset where the {@link me.wellelia.circleprogressbarlib.R.attr#cpbProgressTextColor}
         * attribute's value can be found in the {@link #CircleProgressBar} array.
         * <p/>
         * <p>进度文字颜色
         */
        public static final int CircleProgressBar_cpbProgressTextColor = 3;
        /**
         * <p>This symbol is the offset where the {@link me.wellelia.circleprogressbarlib.R.attr#cpbStartAngle}
         * attribute's value can be found in the {@link #CircleProgressBar} array.
         * <p/>
         * <p>进度条的起始角度
         */
        public static final int CircleProgressBar_cpbStartAngle = 5;
        /**
         * <p>This symbol is the offset where the {@link me.wellelia.circleprogressbarlib.R.attr#cpbStrokeWidth}
         * attribute's value can be found in the {@link #CircleProgressBar} array.
         * <p/>
         * <p>进度条的宽度
         */
        public static final int CircleProgressBar_cpbStrokeWidth = 4;
        /**
         * <p>This symbol is the offset where the {@link me.wellelia.circleprogressbarlib.R.attr#cpbWholeBackgroundColor}
         * attribute's value can be found in the {@link #CircleProgressBar} array.
         */
        public static final int CircleProgressBar_cpbWholeBackgroundColor = 0;
        /**
         * Attributes that can be used with a LineProgressBar.
         *
         * @see #LineProgressBar_lpbBackgroundColor
         * @see #LineProgressBar_lpbImageHeight
         * @see #LineProgressBar_lpbImageWidth
         * @see #LineProgressBar_lpbNeedAnim
         * @see #LineProgressBar_lpbNeedShowText
         * @see #LineProgressBar_lpbOrientation
         * @see #LineProgressBar_lpbProgressColor
         * @see #LineProgressBar_lpbProgressImage
         * @see #LineProgressBar_lpbProgressTextColor
         * @see #LineProgressBar_lpbSecondaryProgressImage
         */
        public static final int[] LineProgressBar = {
                0x7f010130, 0x7f010131, 0x7f010132, 0x7f010133,
                0x7f010134, 0x7f010135, 0x7f010136, 0x7f010137,
                0x7f010138, 0x7f010139
        };
        /**
         * <p>This symbol is the offset where the {@link me.wellelia.circleprogressbarlib.R.attr#lpbBackgroundColor}
         * attribute's value can be found in the {@link #LineProgressBar} array.
         */
        public static final int LineProgressBar_lpbBackgroundColor = 0;
        /**
         * <p>This symbol is the offset where the {@link me.wellelia.circleprogressbarlib.R.attr#lpbImageHeight}
         * attribute's value can be found in the {@link #LineProgressBar} array.
         */
        public static final int LineProgressBar_lpbImageHeight = 8;
        /**
         * <p>This symbol is the offset where the {@link me.wellelia.circleprogressbarlib.R.attr#lpbImageWidth}
         * attribute's value can be found in the {@link #LineProgressBar} array.
         */
        public static final int LineProgressBar_lpbImageWidth = 7;
        /**
         * <p>This symbol is the offset where the {@link me.wellelia.circleprogressbarlib.R.attr#lpbNeedAnim}
         * attribute's value can be found in the {@link #LineProgressBar} array.
         */
        public static final int LineProgressBar_lpbNeedAnim = 6;
        /**
         * <p>This symbol is the offset where the {@link me.wellelia.circleprogressbarlib.R.attr#lpbNeedShowText}
         * attribute's value can be found in the {@link #LineProgressBar} array.
         */
        public static final int LineProgressBar_lpbNeedShowText = 5;
        /**
         * <p>This symbol is the offset where the {@link me.wellelia.circleprogressbarlib.R.attr#lpbOrientation}
         * attribute's value can be found in the {@link #LineProgressBar} array.
         */
        public static final int LineProgressBar_lpbOrientation = 9;
        /**
         * <p>This symbol is the offset where the {@link me.wellelia.circleprogressbarlib.R.attr#lpbProgressColor}
         * attribute's value can be found in the {@link #LineProgressBar} array.
         * <p/>
         * <p>进度条颜色
         */
        public static final int LineProgressBar_lpbProgressColor = 3;
        /**
         * <p>This symbol is the offset where the {@link me.wellelia.circleprogressbarlib.R.attr#lpbProgressImage}
         * attribute's value can be found in the {@link #LineProgressBar} array.
         */
        public static final int LineProgressBar_lpbProgressImage = 1;
        /**
         * <p>This symbol is the offset where the {@link me.wellelia.circleprogressbarlib.R.attr#lpbProgressTextColor}
         * attribute's value can be found in the {@link #LineProgressBar} array.
         */
        public static final int LineProgressBar_lpbProgressTextColor = 4;
        /**
         * <p>This symbol is the offset where the {@link me.wellelia.circleprogressbarlib.R.attr#lpbSecondaryProgressImage}
         * attribute's value can be found in the {@link #LineProgressBar} array.
         */
        public static final int LineProgressBar_lpbSecondaryProgressImage = 2;
    }
}
