/*
 * Builds the JSON reply to a SKU query from the SkuItem list that the SDK returns in a Bundle. A
 * usable list becomes skuList, with one object per item. Every other outcome becomes
 * invalidProductIds, listing the ids the query was made for, which is why the constructor keeps
 * them. Both replies go to the JS callback together with the page's callback target.
 */
package com.galnotra.sdk.base.js;

import android.os.Bundle;

import com.galnotra.sdk.JsCallbacks;
import com.galnotra.sdk.base.js.LilithSDKJSInterface;
import com.galnotra.sdk.SDKRemoteCallback;
import com.galnotra.sdk.base.model.SkuItem;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a SKU query by calling onResult for "query_skus" exactly once, with either skuList or
 * the requested ids as invalidProductIds.
 */
public class JsQuerySkusCallback extends SDKRemoteCallback {
    /**
     * The page's callback target is read from this at reply time.
     */
    final LilithSDKJSInterface jsInterface;
    final JsCallbacks.JsCallback callback;
    /**
     * Used only on the invalid path; it may be null or empty.
     */
    final String[] productIds;
    
    public JsQuerySkusCallback(LilithSDKJSInterface jsInterface, JsCallbacks.JsCallback callback, String[] productIds)
    {
      this.jsInterface = jsInterface;
      this.callback = callback;
      this.productIds = productIds;
    }
    
    @Override
    public void onCallback(boolean bSuccess, int statusCode, Bundle bundle)
    {
      // The success flag, a Bundle and a "skus" key are all needed. A failed call that still
      // carries skus falls to the invalid path.
      if ((bSuccess) && (bundle != null) && (bundle.containsKey("skus")))
      {
        // The list is read as Serializable and cast unchecked; its items are cast to SkuItem one
        // by one below.
        List skuItems = (List)bundle.getSerializable("skus");
        if ((skuItems != null) && (!skuItems.isEmpty()))
        {
          // If the list holds only null entries, the result is an empty skuList, not the
          // invalid-ids reply.
          JSONArray skuArray = new JSONArray();
          Iterator iterator = skuItems.iterator();
          
          while (iterator.hasNext())
          {
            SkuItem skuItem = (SkuItem)iterator.next();
            // Null entries are skipped. A JSON failure still appends the partly filled object.
            if (skuItem != null)
            {
              // Type mapping: "inapp" gives 0, "subs" gives 1, and anything else gives -1.
              int itemType = -1;
              if ("inapp".equals(skuItem.getType())) {
                itemType = 0;
              } else if ("subs".equals(skuItem.getType())) {
                itemType = 1;
              }
              JSONObject jsonObject = new JSONObject();
              try
              {
                // formatPrice is the display string, e.g. "$5.00", not the micros amount;
                // productId is the item's sku.
                jsonObject.put("title", skuItem.getTitle());
                jsonObject.put("description", skuItem.getDescription());
                jsonObject.put("formatPrice", skuItem.getPrice());
                jsonObject.put("productId", skuItem.getSku());
                jsonObject.put("itemType", itemType);
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }
              
              skuArray.put(jsonObject);
            }
          }
          JSONObject resultJSON = new JSONObject();
          try
          {
            resultJSON.put("skuList", skuArray);
          }
          catch (JSONException e)
          {
            e.printStackTrace();
          }
          
          // The return keeps the invalid reply below from also being sent.
          this.callback.onResult("query_skus", this.jsInterface.getCallbackTarget(), resultJSON);
          return;
        }
      }
      // Reached on failure, a missing "skus" key, or a null or empty list. Every requested id is
      // then reported invalid, e.g. {"a", "b"} gives ["a", "b"]; with no ids the array is empty.
      JSONArray invalidIDs = new JSONArray();
      if ((this.productIds != null) && (this.productIds.length > 0))
      {
        for (String item : this.productIds)
        {
          invalidIDs.put(item);
        }
      }
      JSONObject invalidJSON = new JSONObject();
      try
      {
        invalidJSON.put("invalidProductIds", invalidIDs);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      
      // Uses the same event name as the success reply; the page tells them apart by skuList or
      // invalidProductIds.
      this.callback.onResult("query_skus", this.jsInterface.getCallbackTarget(), invalidJSON);
    }
}
