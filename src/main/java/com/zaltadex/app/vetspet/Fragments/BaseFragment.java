/*
 * Serves as the common base for fragments that call the Retrofit web service. On attach it builds
 * the service and a helper that reports replies back to this fragment as the listener, and it
 * offers small builders for multipart request bodies.
 */
package com.zaltadex.app.vetspet.Fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zaltadex.app.vetspet.listener.ServiceResponseListener;
import com.zaltadex.app.vetspet.retrofit.ServiceHelper;
import com.zaltadex.app.vetspet.retrofit.WebService;
import com.zaltadex.app.vetspet.retrofit.WebServiceFactory;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BaseFragment extends Fragment implements ServiceResponseListener {


    public WebService webService;
    public ServiceHelper serviceHelper;


    @Override
    public void onAttach(Context context) {

        webService = WebServiceFactory.getWebServiceInstanceWithDefaultInterceptor(context);
        // Passing this as the listener routes replies to ResponseSuccess or ResponseFailure, which
        // do nothing here unless a subclass overrides them.
        serviceHelper = new ServiceHelper(this, getActivity(), webService);
        super.onAttach(context);
    }

    @Override
    public void ResponseSuccess(Object result, String Tag) {

    }

    @Override
    public void ResponseFailure(String Tag) {

    }

    protected RequestBody getStringRequestBody(String param) {
        // A null parameter yields null instead of a body.
        if (param == null) {
            return null;
        } else {
            return RequestBody.create(MediaType.parse("multipart/form-data"), param);
        }
    }

    public RequestBody convertFile(String mediaPath) {
        File file = new File(mediaPath);//converting it to a file
        return RequestBody.create(file, MediaType.parse("image/*"));
    }
}
