/*
 * Four text-size steps, each constant overriding every accessor with fixed values: a label, a
 * size, a slider position from 0 to 3, and its neighbouring steps. Stepping stops at the ends,
 * because small.getSmaller() and bigger.getLarger() return the same constant, so repeated steps
 * stay in range. Position runs opposite to declaration order, so it is not ordinal(): bigger has
 * ordinal 0 but position 3.
 */
package com.tortemex.flaover.font;

/**
 * 文字大小
 */

public enum FontSize {

    /**
     * 更大
     */
    bigger() {
        @Override
        public FontSize getSmaller() {
            return big;
        }

        @Override
        public FontSize getLarger() {
            return bigger;
        }

        @Override
        public String getName() {
            return "特大";
        }

        @Override
        public int size() {
            // Sizes run 16, 20, 24 and 26 from small to bigger, so this last step is only 2 larger
            // than big.
            return 26;
        }

        @Override
        public int getPosition() {
            return 3;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    },
    /**
     * 大
     */
    big() {
        @Override
        public FontSize getSmaller() {
            return mid;
        }

        @Override
        public FontSize getLarger() {
            return bigger;
        }

        @Override
        public String getName() {
            return "大";
        }

        @Override
        public int size() {
            return 24;
        }

        @Override
        public int getPosition() {
            return 2;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    },
    /**
     * 中
     */
    mid() {
        @Override
        public FontSize getSmaller() {
            return small;
        }

        @Override
        public FontSize getLarger() {
            return big;
        }

        @Override
        public String getName() {
            return "标准";
        }

        @Override
        public int size() {
            return 20;
        }

        @Override
        public int getPosition() {
            return 1;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    },
    /**
     * 小
     */
    small {
        @Override
        public FontSize getSmaller() {
            return this;
        }

        @Override
        public FontSize getLarger() {
            return mid;
        }

        @Override
        public String getName() {
            return "小";
        }

        @Override
        public int size() {
            return 16;
        }

        @Override
        public int getPosition() {
            return 0;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    };

    /**
     * From mid, getSmaller gives small, and from small it gives small again.
     */
    public abstract FontSize getSmaller();

    /**
     * From big, getLarger gives bigger, and from bigger it gives bigger again.
     */
    public abstract FontSize getLarger();

    /**
     * 获取文字大小描述
     *
     * @return 描述
     */
    public abstract String getName();

    /**
     * 获取文字大小
     *
     * @return 文字大小
     */
    public abstract int size();

    /**
     * 滑块位置
     */
    public abstract int getPosition();

    /**
     * 是否可用
     */
    public abstract boolean isAvailable();

}
