/*
 * Turns a name-to-int config map into the two parallel arrays that IGetConfigListener takes and
 * forwards success or failure to that listener. Both calls do nothing when the listener is null. A
 * RemoteException from the listener is printed and swallowed.
 */
package com.priveria.yy.sdk.module.userinfo;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IGetConfigListenerStub  {
    private IGetConfigListener mListener;

    public IGetConfigListenerStub(IGetConfigListener listener){
        this.mListener = listener;
    }


    public void onFetchSuccess(HashMap<String, Integer> cfgMap) {
        if(mListener != null)
            try{
                String[] colNames = null;
                int[] values = null;
                // A null map is passed on as two null arrays, while an empty map gives two
                // zero-length arrays.
                if(cfgMap != null)
                {
                    colNames = new String[cfgMap.size()];
                    values = new int[cfgMap.size()];
                    int i = 0;
                    Iterator it = cfgMap.entrySet().iterator();
                    while(it.hasNext())
                    {
                        // Walking the entries keeps each name and its value at the same index. For
                        // example, {a=1, b=2} puts "a" at the same index in colNames as 1 in
                        // values.
                        Map.Entry entry = (Map.Entry)it.next();
                        colNames[i] = (String) entry.getKey();
                        // Every value must be non-null, because unboxing a null throws here and
                        // that exception is not caught by the RemoteException handler.
                        values[i] = (Integer)entry.getValue();
                        i++;
                    }
                }
                mListener.onFetchSuccess(colNames,values);
            }catch (RemoteException e){
                e.printStackTrace();
            }
    }

    public void onFetchFailed(int res) {
        if(mListener != null)
            try {
                mListener.onFetchFailed(res);
            }catch (RemoteException e){
                e.printStackTrace();
            }
    }
}
