/*
 * Wraps three member time-card endpoints as static methods that build a JSON request, post it with
 * Http.asyncPost and report through an AsyncCompleteBlock callback. The two query methods turn
 * each element of a response array into a CardItem, and the charge method sends one sale request
 * per selected card and merges the replies into one completion. A non-success result code or an
 * exception while building or parsing is reported as onComplete(false, null, message) rather than
 * thrown. queryTimeCards also writes the card count back into the given MemberInfo.
 */
package com.sylalin.dessert.ArtificialVM;

import com.google.gson.GsonBuilder;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.dao.CardItem;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.http.AsyncCompleteBlock;
import com.sylalin.http.Http;
import com.sylalin.http.HttpResultCode;
import com.sylalin.http.NullStringToEmptyAdapterFactory;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class VMTimeCards {

    /**
     * Completes with one CardItem per entry of MemberTimesCards. A missing key makes getString
     * throw, which the inner catch reports as a failure with the stack trace text, so one
     * malformed entry fails the whole list.
     */
    public static void queryTimeCards(MemberInfo memberInfo, AsyncCompleteBlock<List<CardItem>> asyncCompleteBlock) {
        try {
            JSONObject param = new JSONObject();
            param.put("MemberId", memberInfo.ID);
            String url = ApplicationEx.fullUrl("client/clientmember/membertimescard");
            Http.asyncPost(url, param, true, (code, data, message) -> {
                try {
                    if (code != HttpResultCode.SUCCESS) {
                        asyncCompleteBlock.onComplete(false, null, message);
                        return;
                    }
                    new GsonBuilder()
                            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<CardItem>())
                            .create();
                    JSONArray jsonArray = data.getJSONArray("MemberTimesCards");
                    // Set before any entry is parsed, so the member's count is updated even when a
                    // later entry throws and the call reports failure.
                    memberInfo.cardNum = jsonArray.length();
                    List<CardItem> cardItems = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CardItem cardItem = new CardItem();
                        JSONObject jsonObjectContent = jsonArray.getJSONObject(i);
                        cardItem.CardName = jsonObjectContent.getString("TimesCardName");
                        cardItem.ShopName = jsonObjectContent.getString("ItemName");
                        // StorageCount passes through ExtFunc.parseInt and back to text, so
                        // TotalNum holds that integer form rather than the raw string.
                        cardItem.TotalNum = "" + ExtFunc.parseInt(jsonObjectContent.getString("StorageCount"));
                        cardItem.usableNum = jsonObjectContent.getString("RemainCount");
                        cardItem.ItemCode = jsonObjectContent.getString("ItemCode");
                        cardItem.CardId = jsonObjectContent.getString("Id");
                        cardItem.salePrice = jsonObjectContent.optDouble("SalePrice");
                        // The working use count starts equal to the remaining count.
                        cardItem.tempUseNum = cardItem.usableNum;
                        // A ValidDate equal to the text "null" is shown as the permanent-validity
                        // label. Otherwise the first 10 characters are kept, so
                        // "YYYY-MM-DDThh:mm:ss" becomes "YYYY-MM-DD". A value shorter than 10
                        // characters throws and is reported as a failure.
                        if ("null".equals(jsonObjectContent.getString("ValidDate")))
                            cardItem.validityDate = "永久有效";
                        else
                            cardItem.validityDate = jsonObjectContent.getString("ValidDate").substring(0, 10);
                        // Falls back to 0 when MemberId is absent or not numeric.
                        cardItem.memberId = jsonObjectContent.optInt("MemberId", 0);
                        cardItems.add(cardItem);
                    }
                    asyncCompleteBlock.onComplete(true, cardItems, null);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    asyncCompleteBlock.onComplete(false, null, ExtFunc.getExceptionTrace(exception));
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            asyncCompleteBlock.onComplete(false, null, ExtFunc.getExceptionTrace(exception));
        }
    }

    /**
     * Sends an empty parameter object, so the listing does not depend on any member. Its entries
     * leave ItemCode, tempUseNum and memberId unset.
     */
    public static void refreshCardshop(AsyncCompleteBlock<List<CardItem>> getCardshop) {
        try {
            JSONObject param = new JSONObject();
            String url = ApplicationEx.fullUrl("client/clientmember/timescardstorage");
            Http.asyncPost(url, param, true, (code, data, message) -> {
                try {
                    if (code != HttpResultCode.SUCCESS) {
                        getCardshop.onComplete(false, null, message);
                        return;
                    }
                    JSONArray jsonArray = data.getJSONArray("TimesCardStorages");
                    List<CardItem> cardItems = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CardItem cardItem = new CardItem();
                        JSONObject jsonObjectContent = jsonArray.getJSONObject(i);
                        cardItem.CardName = jsonObjectContent.getString("Name");
                        cardItem.ShopName = jsonObjectContent.getString("ItemName");
                        cardItem.TotalNum = jsonObjectContent.getString("StorageCount");
                        cardItem.usableNum = jsonObjectContent.getString("SalePrice");
                        cardItem.CardId = jsonObjectContent.getString("Id");
                        cardItem.salePrice = jsonObjectContent.optDouble("SalePrice");
                        if ("null".equals(jsonObjectContent.getString("ValidDate")))
                            cardItem.validityDate = "永久有效";
                        else
                            cardItem.validityDate = jsonObjectContent.getString("ValidDate").substring(0, 10);
                        cardItems.add(cardItem);
                    }
                    getCardshop.onComplete(true, cardItems, null);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    getCardshop.onComplete(false, null, ExtFunc.getExceptionTrace(exception));
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            getCardshop.onComplete(false, null, ExtFunc.getExceptionTrace(exception));
        }
    }

    /**
     * Posts one sale per card without waiting for earlier replies, so the requests may complete in
     * any order. Success is reported once, after every reply succeeds, and the first failure is
     * reported once. With an empty list no request is sent and completeBlock is never called.
     */
    public static void timeCardCharge(List<CardItem> listCardItem, MemberInfo memberInfo, int paymentId, AsyncCompleteBlock<?> completeBlock) {
        AtomicBoolean failed = new AtomicBoolean(false);
        try {
            // Counts replies still outstanding. With 3 cards, successes take it from 3 to 2, 1 and
            // 0, and only the reply that reaches 0 reports success.
            AtomicInteger remaining = new AtomicInteger(listCardItem.size());
            for(int i = 0; i < listCardItem.size();i++) {
                String cardId = listCardItem.get(i).CardId;
                // The quantity bought comes from purCardNum parsed by ExtFunc.parseInt.
                int count = ExtFunc.parseInt(listCardItem.get(i).purCardNum);
                JSONObject param = new JSONObject();
                param.put("MemberId",memberInfo.ID);
                param.put("TimesCardStorageId",cardId);
                param.put("Qty",count);
                param.put("PaymentId",paymentId);
                String url = ApplicationEx.fullUrl("client/clientmember/timescardsale");
                Http.asyncPost(url, param, true, (code, data, message) -> {
                    if (code != HttpResultCode.SUCCESS) {
                        // compareAndSet lets only the first failing reply call back. A failure
                        // does not decrement remaining, and the failed check stops a later reply
                        // that reaches 0 from also reporting success.
                        if (failed.compareAndSet(false, true))
                            completeBlock.onComplete(false,null,message);
                    } else if (remaining.decrementAndGet() == 0 && !failed.get()) {
                        completeBlock.onComplete(true,null,null);
                    }
                });
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            // Requests sent before the exception may still be in flight. The flag keeps a reply
            // that already failed and this exception from both reporting.
            if (failed.compareAndSet(false, true))
                completeBlock.onComplete(false,null,ExtFunc.getExceptionTrace(exception));
        }
    }
}
