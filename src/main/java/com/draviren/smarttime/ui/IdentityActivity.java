/*
 * Presents the clock-in and clock-out choice. Each of the two buttons starts ScanFingerActivity
 * with one shared Intent, setting its "clockMode" extra to "CLOCK_IN" or "CLOCK_OUT" just before
 * the launch. The options menu, inflated from login_menu, can start IdentityActivity again or
 * start LoginActivity. The back key is consumed without calling super.
 */
package com.draviren.smarttime.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.draviren.smarttime.Manager.AuthenticationManager;
import com.draviren.smarttime.model.ServerResponse;
import com.soldeza.demo.R;

import java.util.Objects;

public class IdentityActivity extends AppCompatActivity {
    private ViewDataBinding binding;
    private Context appContext = this;
    private AuthenticationManager authenticationManager;
    private ServerResponse serverResponse;

    private EditText usernameEditText;
    private EditText passwordEditText;
    private ProgressBar loadingProgressBar;
    private Button inButton, outButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates activity_identify_employee and makes it the content view. This must run before
        // the findViewById calls below, which would otherwise return null.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_identify_employee);
        // Throws NullPointerException when the theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.app_name) + " - Identify employee");

        inButton = findViewById(R.id.clockInBtn);
        outButton = findViewById(R.id.clockOutBtn);
        serverResponse = new ServerResponse();

        // Both listeners share this one Intent. putExtra replaces the "clockMode" value on each
        // tap, so the mode sent is always the one set by the button just tapped.
        final Intent intent = new Intent(appContext, ScanFingerActivity.class);

        inButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("clockMode", "CLOCK_IN");
                startActivity(intent);
            }
        });

        outButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("clockMode", "CLOCK_OUT");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Don't allow app to go back
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Adds the login_menu items. The value returned by super then decides whether the menu is
        // displayed.
        inflater.inflate(R.menu.login_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clockInOptionMenu:
                Intent identify = new Intent(appContext, IdentityActivity.class);

                startActivity(identify);
                break;
            case R.id.loginOptionMenu:
                Intent i = new Intent(appContext, LoginActivity.class);

                startActivity(i);
                break;
            default:
                break;
        }

        // Handled and unhandled items both fall through to super, so its result is returned rather
        // than a fixed true.
        return super.onOptionsItemSelected(item);
    }
}
