/*
 * Fetches an array of MultimediaItem from a REST endpoint through a Retrofit RestAdapter that is
 * built once, when the class loads. getCatalog creates a CatalogList proxy on each call and runs
 * its GET request synchronously.
 */
package com.evrelix.yourday.core.services.api;

import bz.kakaduapps.yourday.core.objects.MultimediaItem;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;

@Deprecated
public class ApiCatalog {

    public static final String API_URL = "";


    private static final Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();
    private static RestAdapter restAdapter = new RestAdapter.Builder()
            .setEndpoint(API_URL)
            .setConverter(new GsonConverter(gson))
            .setLogLevel(RestAdapter.LogLevel.NONE)
            .build();

    public static MultimediaItem[] getCatalog() {
        CatalogList catalog = restAdapter.create(CatalogList.class);
        return catalog.catalogList();
    }


    private static interface CatalogList {
        @GET("/test")
        MultimediaItem[] catalogList();
    }
}
