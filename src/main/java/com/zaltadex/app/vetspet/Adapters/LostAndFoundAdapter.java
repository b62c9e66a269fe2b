/*
 * Shows lost-and-found pet reports as RecyclerView rows and lets them be deleted. Each row is
 * filled from a LostAndFound item. FOUND reports show only the image and status, and other reports
 * also show name, age, type and lost date. Tapping a row opens the lost or found detail screen
 * with the row's position, user id and report id. When myLostOrFound is true, a delete icon opens
 * a confirmation dialog, and confirming records the row in delPosition and queues a "deleteReport"
 * call through ServiceHelper. The reply comes back to this adapter as the ServiceResponseListener,
 * which removes the row from listOfPets only after the server confirms.
 */
package com.zaltadex.app.vetspet.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.invision.links.R;

import com.bumptech.glide.Glide;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Activities.PetFoundActivity;
import com.zaltadex.app.vetspet.Activities.PetLostActivity;
import com.zaltadex.app.vetspet.Model.LostAndFound;
import com.zaltadex.app.vetspet.listener.ServiceResponseListener;
import com.zaltadex.app.vetspet.retrofit.ServiceHelper;
import com.zaltadex.app.vetspet.retrofit.WebService;
import com.zaltadex.app.vetspet.retrofit.WebServiceFactory;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LostAndFoundAdapter extends RecyclerView.Adapter<LostAndFoundAdapter.MyViewHolder> implements ServiceResponseListener {

    /**
     * The constructor stores the caller's list reference as is, so removals in ResponseSuccess
     * also shrink the caller's list.
     */
    ArrayList<LostAndFound> listOfPets;
    Activity context;
    /**
     * When true, rows show the delete icon. The flag is also passed to both detail screens as the
     * "myLostOrFound" extra.
     */
    boolean myLostOrFound;

    public WebService webService;
    public ServiceHelper serviceHelper;
    LostAndFoundAdapter adapter;
    /**
     * Index of the row whose deletion was last confirmed, read by ResponseSuccess when the
     * "deleteReport" reply arrives. A second confirmation before the first reply overwrites it.
     */
    private int delPosition;

    private String DELETE_REPORT_URL = Constants.BASE_URL + "delete_report.php?report_id=";

    int[] petImages = new int[]{
            R.drawable.lost_pet3,
            R.drawable.lost_pet4,
            R.drawable.found_pet1,
            R.drawable.found_pet3,
            R.drawable.lost_pet4,
            R.drawable.lost_pet3,
            R.drawable.found_pet3,
            R.drawable.found_pet1,
            R.drawable.lost_pet3,
    };
    String[] petNames = new String[]{
            "BAILLEY",
            "BlLOSSOM",
            "CALLIE",
            "TEDDY BEAR",
            "YODA CANDY",
            "CHICKLET",
            "ALEX",
            "ALFI",
            "ALPHA"
    };
    String[] petStatus = new String[]{
            "LOST",
            "FOUND",
            "FOUND",
            "LOST",
            "FOUND",
            "LOST",
            "LOST",
            "FOUND",
            "LOST"
    };
    String[] petAge = new String[]{
            "2 years old",
            "1 years old",
            "3 years old",
            "1 years old",
            "3 years old",
            "1 years old",
            "1 years old",
            "2 years old",
            "2 years old"

    };
    String[] petType = new String[]{
            "Male Shepherd",
            "Female Shepherd",
            "Male Bulldog",
            "Male Beagle",
            "Female Pit bull",
            "Female Beagle",
            "Male Shepherd",
            "Male Pug",
            "Male Bulldog",
    };
    String[] petLostDate = new String[]{
            "Lost on:24 April 2016",
            "Lost on:24 April 2016",
            "Lost on:14 June 2016",
            "Lost on:08 August 2016",
            "Lost on:28 May 2016",
            "Lost on:04 January 2016",
            "Lost on:29 Octuber 2016",
            "Lost on:21 April 2016",
            "Lost on:10 July 2016"
    };

    private AsyncHttpResponseHandler deleteReportHandler = new AsyncHttpResponseHandler() {
        ProgressDialog progressDialog = null;

        @Override
        public void onStart() {
            super.onStart();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Deleting...");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        public void onFinish() {
            progressDialog.dismiss();
            // Restart the activity to reload the list
            context.finish();
            context.startActivity(context.getIntent());
            super.onFinish();
        }

        @Override
        public void onSuccess(String response) {
            CommonMethod.showLog("response", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("message").contains("deleted")) {
                    progressDialog.dismiss();
                    CommonMethod.toast(context, "Pet Report Deleted");
                } else {
                    CommonMethod.toast(context, "Sever Problem!!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            try {
                CommonMethod.showLog("response", content);
                progressDialog.dismiss();
                CommonMethod.showDialog(context, "ERROR", "Unable to get response from server");
            } catch (Exception e) {
                e.printStackTrace();
                CommonMethod.toast(context, "Some Problem!!");
            }
        }
    };


    /**
     * ArrayList.get throws IndexOutOfBoundsException for a position outside 0..size-1.
     */
    public LostAndFound getItem(int position) {
        return listOfPets.get(position);
    }

    public LostAndFoundAdapter(ArrayList<LostAndFound> listOfPets, Activity context, boolean myLostOrFound) {
        this.listOfPets = listOfPets;
        this.context = context;
        this.myLostOrFound = myLostOrFound;
        webService = WebServiceFactory.getWebServiceInstanceWithDefaultInterceptor(context);
        // The ServiceHelper gets this adapter as its listener, so replies to calls queued in
        // showDialogToConfirmDeletion arrive in ResponseSuccess or ResponseFailure.
        serviceHelper = new ServiceHelper(this, context, webService);
        adapter = this;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the row, while the
        // parent's layout params are still applied.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lost_and_found_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final LostAndFound item = getItem(position);
        // Called on every bind, not once per holder, because a holder is reused for other
        // positions and must pick up the new position and flag.
        deletingLostOrFound(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are read back from the row's TextViews at click time, so they hold
                // whatever the most recent bind wrote into this holder.
                String sender_id = holder.userId.getText().toString();
                CommonMethod.showLog("my_rece_id", sender_id);
                String report_id = holder.report_id.getText().toString();

                // On an empty list a click does nothing.
                if (listOfPets.isEmpty()) {
                } else {
                    // Only the exact status "LOST" opens PetLostActivity. Any other value opens
                    // PetFoundActivity, and both receive the same four extras.
                    if(listOfPets.get(position).getPetStatus().equals("LOST")){
                        Intent intent = new Intent(context, PetLostActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("user_id", sender_id);
                        intent.putExtra("report_id", report_id);
                        intent.putExtra("myLostOrFound", myLostOrFound);
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(context, PetFoundActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("user_id", sender_id);
                        intent.putExtra("report_id", report_id);
                        intent.putExtra("myLostOrFound",myLostOrFound);
                        context.startActivity(intent);
                    }
                }
            }
        });
        // FOUND rows get a gray status and hide name, age, type and date. Every other status takes
        // the else branch below.
        if (item.getPetStatus().equals("FOUND")) {
            CommonMethod.showLog("petImageUrl", item.getPetImage());
            if (item.getPetImage().equals("") && item.getPetImage().equals(context.getResources().getString(R.string.default_url_pet_pic))) {
                if (item.getPetImage().equals(Constants.IMAGE_BASE_URL)) {
                    Glide.with(context)
                            .load(item.getPetImage())
                            .thumbnail(Glide.with(context).load(R.drawable.fl_image))
                            .into(holder.petImage);
                }
            } else {
                // Glide shows the fl_image drawable as a thumbnail while the report's image URL
                // loads.
                Glide.with(context)
                        .load(item.getPetImage())
                        .thumbnail(Glide.with(context).load(R.drawable.fl_image))
                        .into(holder.petImage);
                holder.userId.setText(String.valueOf(item.getUserId()));
                holder.report_id.setText(item.getReport_id());
            }
            holder.petStatus.setTextColor(ContextCompat.getColor(context, R.color.color_gray));
            holder.petStatus.setText(item.getPetStatus());
            // These fields are hidden here and made visible again in the other branch, because a
            // recycled holder keeps the visibility left by the row it showed before.
            holder.petName.setVisibility(View.GONE);
            holder.petAge.setVisibility(View.GONE);
            holder.petType.setVisibility(View.GONE);
            holder.petDate.setVisibility(View.GONE);
        } else {
            CommonMethod.showLog("petImageUrl", item.getPetImage());
            if (item.getPetImage().equals("") && item.getPetImage().equals(context.getResources().getString(R.string.default_url_pet_pic))) {
                if (item.getPetImage().equals(Constants.IMAGE_BASE_URL)) {
                    Glide.with(context)
                            .load(item.getPetImage())
                            .thumbnail(Glide.with(context).load(R.drawable.fl_image))
                            .into(holder.petImage);
                }
            } else {
                Glide.with(context)
                        .load(item.getPetImage())
                        .thumbnail(Glide.with(context).load(R.drawable.fl_image))
                        .into(holder.petImage);
            }
            // Non-FOUND rows get a red status and show every field.
            holder.petStatus.setTextColor(ContextCompat.getColor(context, R.color.color_red));
            holder.petName.setText(item.getPetName());
            holder.petStatus.setText(item.getPetStatus());
            // The age is stored as a bare number and given its suffix here, so an age of "3"
            // displays as "3 years old".
            holder.petAge.setText(item.getPetAge() + " years old");
            holder.petType.setText(item.getPetType());
            // The date gets the "Lost on:" prefix, with no space after the colon.
            holder.petDate.setText("Lost on:" + item.getPetLostDate());
            // Written here so the row click listener can read the ids back and pass them to the
            // detail screen.
            holder.userId.setText(String.valueOf(item.getUserId()));
            holder.report_id.setText(item.getReport_id());
            holder.petName.setVisibility(View.VISIBLE);
            holder.petAge.setVisibility(View.VISIBLE);
            holder.petType.setVisibility(View.VISIBLE);
            holder.petDate.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Sets the delete icon's visibility from myLostOrFound and rebinds its click listener to the
     * current position.
     */
    private void deletingLostOrFound(MyViewHolder holder, final int position) {
        // Both branches set visibility explicitly because a recycled holder would otherwise keep
        // the previous row's state.
        if (!myLostOrFound) {
            holder._deleteLostOrFound.setVisibility(View.GONE);
        } else {
            holder._deleteLostOrFound.setVisibility(View.VISIBLE);
        }
        holder._deleteLostOrFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogToConfirmDeletion(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count reads listOfPets directly, so a removal in ResponseSuccess shows up once
        // notifyDataSetChanged runs.
        return listOfPets.size();
    }

    @Override
    public void ResponseSuccess(Object classObject, String Tag) {
        // Only the "deleteReport" tag is handled. Replies with any other tag are ignored.
        switch (Tag) {
            case "deleteReport":
                try {
                    // The reply object's toString() is parsed as JSON. Malformed text or a missing
                    // "message" key throws JSONException, which is only logged, so the row stays.
                    JSONObject jsonObject = new JSONObject(classObject.toString());
                    // Success is detected by substring, so a message such as "Report deleted"
                    // passes. Any other message shows the server-problem toast and keeps the row.
                    if (jsonObject.getString("message").contains("deleted")) {
                        // Removes by the stored delPosition, not by report id, then rebinds every
                        // row so the positions captured in click listeners match the shortened
                        // list.
                        listOfPets.remove(delPosition);
                        notifyDataSetChanged();
                        CommonMethod.toast(context, "Pet Report Deleted");
                    } else {
                        CommonMethod.toast(context, "Sever Problem!!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void ResponseFailure(String error) {
        try {
            CommonMethod.showDialog(context, "ERROR", "Unable to get response from server");
        } catch (Exception e) {
            CommonMethod.toast(context, "Some Problem!!");
        }
    }

    /**
     * Builds a two-button confirmation dialog for the row at position. Nothing is sent until
     * Delete is pressed.
     */
    private void showDialogToConfirmDeletion(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do you really want to delete this pet report?");
        builder.setTitle("Delete Pet");
        builder.setPositiveButton(
                "Delete",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Stored when the deletion is confirmed so ResponseSuccess knows which row
                        // to drop. Cancelling leaves it as it was and sends nothing.
                        delPosition = position;

                        // When offline, a message dialog is shown and no request is queued,
                        // although delPosition has already been set.
                        if (CommonMethod.isOnline(context)) {
                            // The report id is taken from listOfPets at the moment of
                            // confirmation. The call is tagged "deleteReport" so ResponseSuccess
                            // can route the reply.
                            serviceHelper.enqueueCall(webService.deleteReport(listOfPets.get(position).getReport_id()), "deleteReport");
                        } else {
                            CommonMethod.showDialog(context, "Please check your internet connection");
                        }
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                });
        builder.create().show();
    }


    /**
     * Holds view references looked up once per inflated row, so binds avoid repeated findViewById
     * calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView petImage;
        /**
         * userId and report_id act as per-row storage for the ids that the click listener passes
         * on.
         */
        TextView petName, petStatus, petAge, petType, petDate, userId, report_id;
        private ImageView _deleteLostOrFound;

        public MyViewHolder(View view) {
            super(view);
            petImage = view.findViewById(R.id.iv_lost_pet);
            petName = view.findViewById(R.id.tv_lost_pet_name);
            petStatus = view.findViewById(R.id.tv_lost_pet_status);
            petAge = view.findViewById(R.id.tv_lost_pet_age);
            petType = view.findViewById(R.id.tv_lost_pet_type);
            petDate = view.findViewById(R.id.tv_lost_pet_date);
            _deleteLostOrFound = view.findViewById(R.id.iv_delete_lost_found);
            userId = view.findViewById(R.id.user_id);
            report_id = view.findViewById(R.id.report_id);
        }
    }
}
