/*
 * Keeps one shared instance that caches up to three card views and, for each entrance type string,
 * the latest input config and an output model. Callers first create a view with the matching
 * get...View(context) method, then call getMapFlowOutPutModel with a config. That call records the
 * config, creates the output model once per entrance type and attaches the cached view to it.
 * notifyCardDialogShowOrDissmiss passes dialog show and dismiss events to the matching view.
 * closeCardDialog either asks the config's callback to close a showing dialog or drops the view,
 * config and model through clearCardView. The three keys used throughout are departure_rec_type,
 * station_entrance_type and departure_live_gallery_type.
 */
package com.didi.map.element.card;

import android.content.Context;

import com.didi.map.element.card.entity.IMapFlowCardDialogListener;
import com.didi.map.element.card.entity.MapFlowCardOutPutModel;
import com.didi.map.element.card.entity.MapFlowControllCallback;
import com.didi.map.element.card.entity.MapFlowInputConfig;
import com.didi.map.element.card.gallery.DepartureLiveGalleryView;
import com.didi.map.element.card.parking.DepartureRecCardView;
import com.didi.map.element.card.station.view.StationCardParentView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapFlowCardManger {

    /**
     * Output models keyed by entrance type; an entry stays until clearCardView removes it, so
     * repeated calls for the same type reuse the same model object.
     */
    private Map<String,MapFlowCardOutPutModel> mapFlowCardOutPutModelMap= new HashMap<>();

    /**
     * Holds the last config passed in for each entrance type; each getMapFlowOutPutModel call
     * replaces the entry for its type.
     */
    private Map<String,MapFlowInputConfig> mapFlowInputConfigMap= new HashMap<>();

    private DepartureRecCardView mDepartureCardView;

    private StationCardParentView mStationCardParentView;

    private DepartureLiveGalleryView mDepartureLiveView;

    /**
     * Only the departure recommendation card reports its dialog show and dismiss to this listener.
     */
    private IMapFlowCardDialogListener departureRecCardListener;


    private MapFlowCardManger(){

    }

    /**
     * Created lazily on the first getInstance call and returned by every later call.
     */
    private static MapFlowCardManger mControler;

    public static  MapFlowCardManger getInstance(){
        if(mControler==null){
            mControler=new MapFlowCardManger();
        }
        return  mControler;
    }

    /**
     * Builds the view with the given context only when none is cached. Later calls return the
     * cached view and ignore their context until clearCardView sets the field back to null.
     */
    public DepartureRecCardView getDepartureRecCardView(Context context ){

        if(mDepartureCardView==null){
            mDepartureCardView=new DepartureRecCardView(context);
        }

        return mDepartureCardView;
    }


    public StationCardParentView getStationCardParentView(Context context ){

        if(mStationCardParentView==null){
            mStationCardParentView=new StationCardParentView(context);
        }

        return mStationCardParentView;
    }

    public DepartureLiveGalleryView getDepartureLiveGalleryView(Context context ){

        if(mDepartureLiveView==null){
            mDepartureLiveView=new DepartureLiveGalleryView(context);
        }

        return mDepartureLiveView;
    }

    /**
     * Unknown entrance types match no case and change nothing. A null type throws
     * NullPointerException from the string switch.
     */
    public void clearCardView(String entranceType){

        switch (entranceType){
            case "departure_rec_type":
                // The stored config and output model are removed only when a view existed. The
                // field is set to null either way, so the next getter call builds a new view.
                if(mDepartureCardView!=null){
                    mDepartureCardView.clearAnimation();
                    removeMapFlowModelValue("departure_rec_type");
                }
                mDepartureCardView=null;
                break;
            case "station_entrance_type":
                if(mStationCardParentView!=null){
                    mStationCardParentView.clearAnimation();
                    removeMapFlowModelValue("station_entrance_type" );
                }
                mStationCardParentView=null;
                break;
            case "departure_live_gallery_type":
                if(mDepartureLiveView!=null){
                    mDepartureLiveView.clearAnimation();
                    removeMapFlowModelValue("departure_live_gallery_type" );
                }
                mDepartureLiveView=null;
                break;

        }

    }

    /**
     * Walks the keys, removes the first one equal to type, then stops. Because the loop ends right
     * after the removal, the iterator is never advanced over the changed map, and the net effect
     * matches a plain remove(type).
     */
    private void removeMapFlowModelValue(String type){
        if(mapFlowCardOutPutModelMap!=null){
            Iterator iterator= mapFlowCardOutPutModelMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key=(String)iterator.next();
                    if (type.equals(key)) {
                        mapFlowCardOutPutModelMap.remove(key);
                        break;
                    }
                }
            }

        if(mapFlowInputConfigMap!=null){
            Iterator iterator= mapFlowInputConfigMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key=(String)iterator.next();
                if (type.equals(key)) {
                    mapFlowInputConfigMap.remove(key);
                    break;        }
            }
        }

    }

    /**
     * The config must be non-null, and its entrance type picks the map entries. For example, a
     * station config with card type 2 while the station view exists switches the view to mode 2,
     * hands it the config and sets it on the model. With card type 1, or with no cached view, the
     * model is returned without a view set by this call.
     */
    public MapFlowCardOutPutModel getMapFlowOutPutModel(MapFlowInputConfig mapFlowInputConfig ) {

        // The config is stored before the view check, so getMapFlowInputConfig and closeCardDialog
        // see it even when no view is attached.
        mapFlowInputConfigMap.put(mapFlowInputConfig.getEntranceType(),mapFlowInputConfig);
        if (!mapFlowCardOutPutModelMap.containsKey(mapFlowInputConfig.getEntranceType())) {
            MapFlowCardOutPutModel mapFlowCardOutPutModel = new MapFlowCardOutPutModel(mapFlowInputConfig.getEntranceType() );
            mapFlowCardOutPutModelMap.put(mapFlowInputConfig.getEntranceType(), mapFlowCardOutPutModel);
        }

        MapFlowCardOutPutModel mapFlowCardOutPutModel= mapFlowCardOutPutModelMap.get(mapFlowInputConfig.getEntranceType());

        if( "departure_rec_type".equals(mapFlowInputConfig.getEntranceType() )&&mDepartureCardView!=null){

            mDepartureCardView.setMapFlowInputConfig(mapFlowInputConfig);
            mapFlowCardOutPutModel.setCardView(mDepartureCardView);

        }else if("station_entrance_type".equals(mapFlowInputConfig.getEntranceType() )&&mStationCardParentView!=null){

            // Only card types 2 and 3 attach the station view; both pass false as the second
            // updateViewMode argument.
            if(2==mapFlowInputConfig.getCardType()){

                mStationCardParentView.updateViewMode(2,false);

                mStationCardParentView.setMapFlowInputConfig(mapFlowInputConfig);

                mapFlowCardOutPutModel.setCardView(mStationCardParentView);

            }else if(3 == mapFlowInputConfig.getCardType()){

                mStationCardParentView.updateViewMode(3,false);

                mStationCardParentView.setMapFlowInputConfig(mapFlowInputConfig);

                mapFlowCardOutPutModel.setCardView(mStationCardParentView);

            }

        }else if("departure_live_gallery_type".equals(mapFlowInputConfig.getEntranceType() )&&mDepartureLiveView!=null){

            mDepartureLiveView.setMapFlowInputConfig(mapFlowInputConfig);
            mapFlowCardOutPutModel.setCardView(mDepartureLiveView);

        }

        return mapFlowCardOutPutModel;

    }

    public MapFlowInputConfig getMapFlowInputConfig(String entranceType){
       return mapFlowInputConfigMap.get(entranceType);
    }

    /**
     * For departure_rec_type, the view is told about the dialog only when a listener is set. The
     * station and live gallery views get only show events, so a dismiss for them does nothing
     * here.
     */
    public void notifyCardDialogShowOrDissmiss(String entranceType,boolean isShow) {

       switch (entranceType)  {
           case "departure_rec_type":
               if (!isShow ) {
                   if(departureRecCardListener!=null) {
                       departureRecCardListener.onCardDialogDissmiss();
                       if (mDepartureCardView != null) {
                           mDepartureCardView.notifyDialogClose();
                       }
                   }
               } else {
                   if(departureRecCardListener!=null){
                       departureRecCardListener.onCardDialogShow(mDepartureCardView);
                       if(mDepartureCardView!=null){
                           mDepartureCardView.notifyCardDialogShow();
                       }
                   }
               }
               break;
           case "station_entrance_type":
               if(isShow){
                   if(mStationCardParentView!=null){
                       mStationCardParentView.notifyStationDialogShow();
                   }
               }

               break;
           case "departure_live_gallery_type":
               if(isShow){
                   if(mDepartureLiveView!=null){
                       mDepartureLiveView.notifyLiveGalleryDialogShow();
                   }
               }
               break;
       }
    }


    public void setDepartureRecCardListener(IMapFlowCardDialogListener departureRecCardListener) {
        this.departureRecCardListener = departureRecCardListener;
    }

    /**
     * With no stored config there is no callback to ask, so the view is cleared right away.
     */
    public void closeCardDialog(String entranceType){
        MapFlowInputConfig  mapFlowInputConfig=getMapFlowInputConfig(entranceType);
        if(mapFlowInputConfig==null){
            clearCardView(entranceType);
            return;
        }
        MapFlowControllCallback controllCallback=mapFlowInputConfig.getMapFlowControllCallback();
        // While the callback reports a showing dialog, it is asked to close the dialog and the
        // cached view, config and model are kept. Otherwise they are cleared.
        if(controllCallback!=null&&controllCallback.isCardDialogShow()){
            //如果当前dialog正显示执行dialog关闭操作
            controllCallback.onCloseCardDialog();
        }else{
            clearCardView(entranceType);
        }
    }


}
