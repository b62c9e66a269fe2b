/*
 * Lets the user pick a donation amount, either from four fixed buttons or as typed text, and opens
 * the payment activity with that amount as a string extra named "amount". A text watcher on
 * et_amount shows tv_donate only while the field has text. tv_donate's click reads the field at
 * that moment. The layout is inflated into the drawer frame and bound before the watcher and click
 * listener are attached, since both use the bound views.
 */
package com.zaltadex.app.vetspet.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.invision.links.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zaltadex.app.vetspet.BaseActivities.DrawerBaseActivity;

public class DonateAmountActivity extends DrawerBaseActivity {
    FrameLayout fl_content;
    @BindView(R.id.et_amount)
    EditText et_amount;
    @BindView(R.id.tv_donate)
    TextView tv_donate;
    /**
     * Holds the last chosen amount as text; every path overwrites it right before starting
     * payment, so the intent always gets the value just picked.
     */
    String amount = "";
    Context context;
    TextWatcher textWatcher = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fl_content = findViewById(R.id.fl_content_frame);
        getLayoutInflater().inflate(R.layout.activity_donate_amount, fl_content);

        getSupportActionBar().setTitle("Donate to Sample Shelter");

        context = this;

        ButterKnife.bind(this);

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() != 0) {
                    tv_donate.setVisibility(View.VISIBLE);
                    et_amount.removeTextChangedListener(textWatcher);
                    et_amount.addTextChangedListener(textWatcher);
                } else {
                    // INVISIBLE rather than GONE keeps tv_donate's space reserved, so the layout
                    // does not shift when the first digit is typed or the last one is deleted.
                    tv_donate.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the cursor at the end after every edit; for "15" the selection moves to
                // index 2.
                et_amount.setSelection(editable.length());

            }
        };

        et_amount.addTextChangedListener(textWatcher);

        tv_donate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed text is passed as is, with no parsing, so a field holding "7" sends
                // "7".
                amount = et_amount.getText().toString();
                startPaymentActivity(amount);
            }
        });
    }

    @OnClick(R.id.bt_amount5)
    void donate5() {
        amount = "5";
        startPaymentActivity(amount);
    }

    @OnClick(R.id.bt_amount10)
    void donate10() {
        amount = "10";
        startPaymentActivity(amount);
    }

    @OnClick(R.id.bt_amount15)
    void donate15() {
        amount = "15";
        startPaymentActivity(amount);
    }

    @OnClick(R.id.bt_amount20)
    void donate20() {
        amount = "20";
        startPaymentActivity(amount);
    }

    /**
     * The amount travels as a String, so the buttons send "5", "10", "15" or "20", and it has to
     * be read back as a string extra.
     */
    public void startPaymentActivity(String amount) {
        Intent intent = new Intent(context, StripeDonationActivity.class);
        intent.putExtra("amount", amount);
        startActivity(intent);
    }
}
