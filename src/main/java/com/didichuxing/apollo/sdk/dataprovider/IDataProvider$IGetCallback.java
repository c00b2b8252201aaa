/*
 * Callback that receives either a fetched value of type T or a failure notice.
 */
package com.didichuxing.apollo.sdk.dataprovider;

public abstract interface IDataProvider$IGetCallback<T> {
	public abstract void onGetData(T paramT);

	public abstract void onFail();
}
