/*
 * Turns a login tap into an HRM server request. The button listener reads both fields and passes
 * them to login, which shows the progress bar and disables the button, then runs the request on
 * the single worker thread. The outcome is handed back to the UI thread, which restores the
 * controls, shows the message, and starts the next screen on success. onDestroy stops the worker.
 */
package com.draviren.smarttime.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.draviren.smarttime.Manager.AuthenticationManager;
import com.draviren.smarttime.model.ServerResponse;
import com.soldeza.demo.R;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Login screen: the HRM server checks the user name and password, and its message is shown. A
 * successful login opens the identity screen.
 */
public class LoginActivity extends AppCompatActivity {
    private final Context appContext = this;
    private final AuthenticationManager authenticationManager = new AuthenticationManager();
    /**
     * One worker thread runs the network calls one after another, off the main thread; onDestroy
     * shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private EditText usernameEditText;
    private EditText passwordEditText;
    private ProgressBar loadingProgressBar;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.app_name) + " - Login");

        usernameEditText = findViewById(R.id.username);
        passwordEditText = findViewById(R.id.password);
        loadingProgressBar = findViewById(R.id.loading);
        loginButton = findViewById(R.id.login);

        loginButton.setOnClickListener(v -> login(usernameEditText.getText().toString(),
                passwordEditText.getText().toString()));
    }

    private void login(String username, String password) {
        loadingProgressBar.setVisibility(View.VISIBLE);
        // Disabling the button keeps a second request from starting while one runs; the UI
        // callback enables it again whatever the outcome.
        loginButton.setEnabled(false);
        executor.execute(() -> {
            String message;
            boolean success;
            try {
                ServerResponse response = authenticationManager.login(username, password);
                // Any status other than exactly "success" counts as a failed login, including a
                // missing status, which the answer parsing leaves null.
                success = "success".equals(response.getStatus());
                message = response.getMessage();
            } catch (IOException e) {
                success = false;
                message = "Login failed: the HRM server could not be reached.";
            }
            // The lambda below can only capture effectively final values, and success and message
            // are assigned in two branches, so they are copied here.
            final boolean loggedIn = success;
            final String shown = message;
            // Views may only be changed on the UI thread, so the result is posted there.
            runOnUiThread(() -> {
                loadingProgressBar.setVisibility(View.GONE);
                loginButton.setEnabled(true);
                Toast.makeText(appContext, shown, Toast.LENGTH_LONG).show();
                if (loggedIn) {
                    startActivity(new Intent(appContext, IdentityActivity.class));
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }
}
