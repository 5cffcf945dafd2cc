/*
 * Singleton access point for lottery queries. Its single ChanceQuery sends a scene to the open
 * API, and OpenApiClient hands the parsed chance total back on the main thread.
 */
package com.ld.open.model;

import com.ld.open.core.bean.LotteryTotalChance;
import com.ld.open.core.bean.PaymentScene;
import com.ld.open.net.OpenApiClient;
import com.ld.sdk.internal.LDQueryCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Lottery data from the open API.
 */
public class LotteryRepository {

    private static final LotteryRepository INSTANCE = new LotteryRepository();

    private final ChanceQuery chanceQuery = new ChanceQuery();

    public static LotteryRepository getInstance() {
        return INSTANCE;
    }

    public ChanceQuery chanceQuery() {
        return chanceQuery;
    }

    /**
     * 查询场景的剩余抽奖机会
     */
    public static class ChanceQuery {

        public void query(PaymentScene scene, LDQueryCallback<LotteryTotalChance> callback) {
            Map<String, Object> body = new HashMap<>();
            // The scene is sent as its value string. DIRECT_PAY's value is "BUY", as BeanRulesTest
            // checks, so the body becomes {"scene":"BUY"}. A null scene throws here.
            body.put("scene", scene.getValue());
            OpenApiClient.post("client/lottery/chance", body, LotteryTotalChance.class, callback);
        }
    }
}
