/*
 * Reads the subscribed language codes from ShieldsConfig into a list; ElementHider loads rules
 * only for these codes and drops rules for all others.
 */
package adblock;

import com.torbelix.xwalk.refactor.ShieldsConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告过滤列表相关语言类
 */
public final class SubscriptionLanguages {
    /**
     * 返回当前设置中已订阅的相关语言列表（忽略空编码）
     * @return 已订阅语言编码列表
     */
    public static final List<String> getSubscribeLanguages() {

        String[] codes = ShieldsConfig.getSubscribeLanCodes();
        List<String> list = new ArrayList<>();
        int len = codes.length;
        for (int i = 0; i < len; i++) {
            // The list keeps the order of the config array, and duplicates are kept.
            if (codes[i].length() == 0 ? true : false) continue;
            list.add(codes[i]);
        }
        return list;
    }
}
