/*
 * Fetches a GCM registration token in the background and stores it under the key "token" in the
 * private "mydata" preferences. startactivity starts it on every launch.
 */
package norvalin.phoenix.com.norvalin;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService(String name) {
        super(name);
    }
    /**
     * The system creates the service by intent through this no-argument constructor.
     */
    public RegistrationIntentService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        InstanceID instanceID = InstanceID.getInstance(this);
        try {
            String token = instanceID.getToken("YOUR_GCM_SENDER_ID",
                    "GCM", null);
            SharedPreferences settings =  getApplicationContext().getSharedPreferences("mydata", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("token", token);
            editor.commit();
            editor.apply();
        } catch (IOException e) {
            // A failed token request is only logged, so any token stored earlier stays as it was.
            e.printStackTrace();
        }
    }

}
