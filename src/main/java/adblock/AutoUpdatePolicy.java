/*
 * Defines three update policies, each with a fixed integer code and a label read from string
 * resources. getAll lists them, getLabel picks the resource for each constant, and
 * Companion.fromCode turns a stored code back into a constant.
 */
package adblock;

import alook.browser.R;

import app.ui.util.Dimens;

import kotlin.NoWhenBranchMatchedException;

public enum AutoUpdatePolicy {
    WifiOnly(0)
    , AllData(1)
    , Off(2);

    public static final Companion Companion = new Companion();
    /**
     * Codes are 0, 1 and 2 in declaration order, so they equal the ordinals here, but fromCode
     * matches on this field rather than on ordinal.
     */
    public final int code;

    /**
     * 返回所有更新策略
     * @return 所有策略枚举值
     */
    public static final AutoUpdatePolicy[] getAll() {
        return new AutoUpdatePolicy[]{WifiOnly, AllData, Off};
    }

    /**
     * 更新策略标签
     * @return 当前策略的描述信息
     */
    public final String getLabel() {
        String label;
        switch (this) {
            case Off:
                label = Dimens.getString(R.string.abp_autoupdate_off);
                break;
            case AllData:
                label = Dimens.getString(R.string.abp_autoupdate_all);
                break;
            case WifiOnly:
                label = Dimens.getString(R.string.abp_autoupdate_wifionly);
                break;
            default:
                // Unreachable while the switch covers all three constants; it mirrors an
                // exhaustive Kotlin when.
                throw new NoWhenBranchMatchedException();
        }

        return label;
    }

    /**
     * 更新策略代码
     * @return  当前策略的代码
     */
    public final int getCode() {
        return this.code;
    }

    private AutoUpdatePolicy(int code) {
        this.code = code;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * 根据代码查找具体的策略枚举
         * @param code 策略代码
         * @return 对应的策略，找不到时返回 null
         */
        public final AutoUpdatePolicy fromCode(int code) {
            AutoUpdatePolicy[] policies = AutoUpdatePolicy.values();
            int len = policies.length;
            for(int i = 0; i < len; ++i) {
                AutoUpdatePolicy item = policies[i];
                if (item.getCode() == code) {
                    return item;
                }
            }

            // For example, fromCode(1) returns AllData on the second pass, while fromCode(3) falls
            // through to here.
            return null;
        }
    }
}
