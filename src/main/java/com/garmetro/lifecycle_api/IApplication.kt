/*
 * Contract for a component that is handed the Application object through onCreate.
 */
package com.garmetro.lifecycle_api

import android.app.Application

interface IApplication {
    fun onCreate(application: Application)
}
