/*
 * A process-wide holder of event items that fetches them through EventListHttp and reports results
 * to one optional DataLoadListener. getInstance lazily creates the shared instance with
 * double-checked locking on the volatile field, and the Context passed on that first call is the
 * one kept. loadEvents may deliver the cached list at once, then always starts a network request;
 * its callback replaces the cache and notifies the listener again. getEventItemByProgramId
 * searches whatever list is cached at the moment.
 */
package com.branoza.BranoZaOneAndroid.viewmodel.Events;

import android.content.Context;

import com.branoza.BranoZaOneAndroid.http.httpHelper.EventListHttp;
import com.branoza.BranoZaOneAndroid.model.EventItem;
import com.branoza.BranoZaOneAndroid.viewmodel.DataLoadListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class EventsViewModel  {

    private static volatile EventsViewModel instance;

    private List<EventItem> lsEvent = new ArrayList<>();
    private static String TAG = "Friend DataSource";

    private Context mContext;

    private DataLoadListener<EventItem, Boolean> mListener;
    public void setListener(DataLoadListener<EventItem, Boolean> _listener) {
        mListener =_listener;
    }

    public EventsViewModel(Context _context) {
        if (_context == null)
            throw new IllegalArgumentException("Context cannot be null.");
        initialize(_context);
    }

    private void initialize(Context _context) {
        this.mContext = _context;
    }


    /**
     * This overload is only usable after getInstance(Context) has created the instance. If it is
     * called first, it passes null and the constructor throws IllegalArgumentException.
     */
    public static EventsViewModel getInstance() {
        return getInstance(null);
    }

    public static EventsViewModel getInstance(Context _context) {
        if (instance == null) {
            synchronized(EventsViewModel.class) {
                if (instance == null) {
                    instance = new EventsViewModel(_context);
                }
            }
        }
        return instance;
    }

    public void reset(){
        lsEvent.clear();
    }
    public void loadEvents(boolean forceReload){
        // Cached events are delivered first; the list is then refreshed from the server either way.
        if(!forceReload && lsEvent.size() > 0){
            if(mListener!=null)
                mListener.onLoadSuccess(lsEvent);
        }
        EventListHttp.retrieveEventsList(new EventListHttp.HttpCall() {
            @Override
            public void onFailure() {
                if(mListener!=null)
                    mListener.onLoadFailure(false);
            }

            @Override
            public void onResponseDate(List<EventItem> listEvent) {
                lsEvent = listEvent;
                if(mListener!=null)
                    mListener.onLoadSuccess(listEvent);
            }

            @Override
            public void onSuccess(ResponseBody body) {}
        });
    }

    /**
     * A linear scan compares programId with each cached item's classificationId and returns the
     * first match. It returns null when nothing matches or the cache is empty. A null programId
     * throws NullPointerException only when the cache holds at least one item.
     */
    public EventItem getEventItemByProgramId(String programId){
        for(EventItem eventItem : lsEvent){
            if(programId.equals(eventItem.classificationId))
                return eventItem;
        }
        return  null;
    }
}
