/*
 * Maps between the search poi model (RpcPoi with its base info) and the common-address poi, and
 * builds a home and company set from a recommend result. The two poi mappings copy the same fields
 * in opposite directions. Both public convertToCommon overloads read the two label strings from
 * resources and share one builder.
 */
package com.sdk.address.util;

import android.content.Context;
import com.sdk.address.R;
import com.sdk.address.fastframe.IView;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import java.util.ArrayList;

public class AddressConvertUtil {

    /**
     * Returns null when the poi or its base info is missing. The display name fills both name and
     * displayName; convertToCommon later overwrites name for home and company.
     */
    public static RpcCommonPoi recsugToCommon(RpcPoi poi) {
        if (poi == null || poi.base_info == null) {
            return null;
        }
        RpcPoiBaseInfo info = poi.base_info;
        RpcCommonPoi common = new RpcCommonPoi();
        common.name = info.displayname;
        common.displayName = info.displayname;
        common.address = info.address;
        common.addressDetail = info.addressAll;
        common.latitude = info.lat;
        common.longitude = info.lng;
        common.cityId = info.city_id;
        common.cityName = info.city_name;
        common.poi_id = info.poi_id;
        common.countryID = info.countryId;
        common.countryCode = info.countryCode;
        common.searchId = info.searchId;
        common.srcTag = info.srctag;
        common.specialPoiTag = info.specialPoiTag;
        return common;
    }

    /**
     * Returns null for a null input. Only the listed fields are carried; name is not, and only
     * displayName becomes displayname. The search id is set on both the poi and its base info.
     */
    public static RpcPoi commonToRecSug(RpcCommonPoi common) {
        if (common == null) {
            return null;
        }
        RpcPoi poi = new RpcPoi();
        RpcPoiBaseInfo info = new RpcPoiBaseInfo();
        info.displayname = common.displayName;
        info.address = common.address;
        info.addressAll = common.addressDetail;
        info.lat = common.latitude;
        info.lng = common.longitude;
        info.city_id = common.cityId;
        info.city_name = common.cityName;
        info.poi_id = common.poi_id;
        info.countryId = common.countryID;
        info.countryCode = common.countryCode;
        info.searchId = common.searchId;
        info.srctag = common.srcTag;
        info.specialPoiTag = common.specialPoiTag;
        poi.base_info = info;
        poi.searchId = common.searchId;
        return poi;
    }

    /**
     * A null view gives null before any label is read.
     */
    public static RpcCommon convertToCommon(IView view, RpcRecSug rec) {
        if (view == null) {
            return null;
        }
        return convertToCommon(rec, view.getString(R.string.poi_one_address_home_param),
                view.getString(R.string.poi_one_address_company_param));
    }

    /**
     * A null context gives null before any label is read.
     */
    public static RpcCommon convertToCommon(Context context, RpcRecSug rec) {
        if (context == null) {
            return null;
        }
        return convertToCommon(rec, context.getString(R.string.poi_one_address_home_param),
                context.getString(R.string.poi_one_address_company_param));
    }

    /**
     * Home is type 3 and company type 4, named with the labels the presenters match them by.
     */
    private static RpcCommon convertToCommon(RpcRecSug rec, String homeName, String companyName) {
        // Returns null for a null result; otherwise the list may be empty when neither the home
        // nor the company poi converts.
        if (rec == null) {
            return null;
        }
        RpcCommon common = new RpcCommon();
        common.commonAddresses = new ArrayList<RpcCommonPoi>();
        RpcCommonPoi home = recsugToCommon(rec.home_poi);
        if (home != null) {
            home.name = homeName;
            // Home is added before company, so when both exist the home entry is first.
            home.type = 3;
            common.commonAddresses.add(home);
        }
        RpcCommonPoi company = recsugToCommon(rec.company_poi);
        if (company != null) {
            company.name = companyName;
            company.type = 4;
            common.commonAddresses.add(company);
        }
        // The switch flag is copied even when the list is empty.
        common.homeCompanySwitch = rec.homeCompanySwitch;
        return common;
    }
}
