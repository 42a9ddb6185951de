/*
 * Sends a Firebase phone verification for the number in the intent as soon as the screen opens,
 * then signs in with either the code the user types or a credential Firebase delivers on its own.
 * sendVerificationCode and resendVerificationCode both report to mCallBack, whose onCodeSent
 * stores verificationId and resendToken. verifyCode builds its credential from that
 * verificationId, so a typed code can only be checked after onCodeSent has run. A successful
 * signInWithCredential opens RegisterActivity with the number without country code and the
 * language value received. Failures are shown as toasts and hide the progress bar.
 */
package com.as.delta.signup_otp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.as.delta.R;
import com.as.delta.helper.OtpEditText;
import com.as.delta.pojo.RegisterActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

public class OtpVerificationForSignupActivity extends AppCompatActivity {

    /**
     * Set by onCodeSent and paired with the typed code in verifyCode; null until the first code is
     * sent.
     */
    private String verificationId;
    private FirebaseAuth mAuth;
    private ProgressBar progressBar;
    private OtpEditText editText;
    /**
     * Read from the intent in onCreate. RegisterMObileNumberInsertActivity puts its numeric
     * language id under languageChoosedId, and that value is forwarded unchanged to
     * RegisterActivity.
     */
    String phonenumber, languageChoosedId, phonenumberWithoutcountryCode;
    Context ctxVerfiyPhone;
    TextView txtResendOtp;
    /**
     * Captured by onCodeSent and handed to resendVerificationCode; null until a code has been
     * sent.
     */
    PhoneAuthProvider.ForceResendingToken resendToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification_for_signup);
        ctxVerfiyPhone=this;
        mAuth = FirebaseAuth.getInstance();

        progressBar = findViewById(R.id.progressbar);
        editText = findViewById(R.id.et_otp);
        txtResendOtp=findViewById(R.id.txtResendOtp);
        phonenumber = getIntent().getStringExtra("phonenumber");
        languageChoosedId = getIntent().getStringExtra("languageChoosedId");
        phonenumberWithoutcountryCode=getIntent().getStringExtra("phonenumberWithoutcountryCode");

        // Verification starts right away, before the user presses anything, so an SMS is normally
        // on its way by the time the input is shown.
        sendVerificationCode(phonenumber);
        findViewById(R.id.buttonSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = editText.getText().toString().trim();
                // Rejects input shorter than six characters; longer input goes on to Firebase,
                // which decides whether it matches.
                if (code.isEmpty() || code.length() < 6) {
                    editText.setError("Enter code...");
                    editText.requestFocus();
                    return;
                }
                verifyCode(code);
            }
        });

        txtResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Uses the token from the most recent onCodeSent.
                 resendVerificationCode(phonenumber,resendToken);
            }
        });

    }

    private void verifyCode(String code) {
        try {
            // Pairs the stored verificationId with the code; any exception here or in sign-in
            // setup is caught and only printed, so the user sees nothing.
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            signInWithCredential(credential);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void signInWithCredential(PhoneAuthCredential credential) {

        try {
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Toast.makeText(OtpVerificationForSignupActivity.this, getString(R.string.Verified_successfully), Toast.LENGTH_SHORT).show();
                                // The bare digits are passed on, not the prefixed form used for
                                // verification; concatenating an empty string turns a null extra
                                // into the text null.
                                startActivity(new Intent(ctxVerfiyPhone, RegisterActivity.class)
                                        .putExtra("phonenumber", phonenumberWithoutcountryCode+"")
                                        .putExtra("languageChoosedId", languageChoosedId+""));
                            } else {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(OtpVerificationForSignupActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void sendVerificationCode(String num) {

         try {
             PhoneAuthOptions options = PhoneAuthOptions.newBuilder(mAuth)
                     .setPhoneNumber(num)       // Phone number to verify
                     .setTimeout(10L, TimeUnit.SECONDS) // Timeout and unit
                     .setActivity(this)                 // Activity (for callback binding)
                     .setCallbacks(mCallBack)          // OnVerificationStateChangedCallbacks
                     .build();
             PhoneAuthProvider.verifyPhoneNumber(options);
         }catch (Exception e) {
             e.printStackTrace();
         }
    }

    private void resendVerificationCode(String num, PhoneAuthProvider.ForceResendingToken token) {

        try {
            // Hidden again by onCodeSent or onVerificationFailed, whichever the resend produces.
            progressBar.setVisibility(View.VISIBLE);
            PhoneAuthOptions options = PhoneAuthOptions.newBuilder(mAuth)
                    .setPhoneNumber(num)       // Phone number to verify
                    .setTimeout(10L, TimeUnit.SECONDS) // Timeout and unit
                    .setActivity(this)                 // Activity (for callback binding)
                    .setCallbacks(mCallBack)          // OnVerificationStateChangedCallbacks
                    .setForceResendingToken(token)     // ForceResendingToken
                    .build();
            PhoneAuthProvider.verifyPhoneNumber(options);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PhoneAuthProvider.OnVerificationStateChangedCallbacks
            mCallBack = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);
            // A resend overwrites both values, so verifyCode always pairs a typed code with the
            // newest verificationId.
            verificationId = s;
            resendToken = forceResendingToken;
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            // getSmsCode is null when Firebase verifies the number without reading an SMS. In that
            // case the supplied credential is used to sign in directly.
            String code = phoneAuthCredential.getSmsCode();
            if (code != null) {
                // Filling the field shows the auto-read code before the same sign-in path as a
                // typed code runs.
                editText.setText(code);
                verifyCode(code);
            } else {
                signInWithCredential(phoneAuthCredential);
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(OtpVerificationForSignupActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();

        }
    };



}
