/*
 * Asks an update server for its latest build through a one-off Volley GET. When that build number
 * is higher than the app_build_no resource, it opens update_warn_act with the server's message and
 * package id. The update_url system property can override the address. The queue is stopped once
 * either listener runs.
 */
package norvalin.phoenix.com.norvalin;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class updater {
    public void checkForUpdate(final Context appcontext){
        String info_url = System.getProperty("update_url", "https://updates.shop.example/get_version.aspx");
        RequestQueue queue = Volley.newRequestQueue(appcontext);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, info_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                String current_version = appcontext.getResources().getString(R.string.app_build_no);
                int c_v = Integer.valueOf(current_version);
                // response format: build number, message text and package id separated by '-'
                if (response == null) {
                    return;
                }
                // For example "42-New version-com.example.app" gives build 42, message "New
                // version" and package "com.example.app".
                String[] new_version = response.split("-");
                if (new_version.length < 3) {
                    return;
                }
                int n_v;
                try {
                    n_v = Integer.valueOf(new_version[0].trim());
                } catch (NumberFormatException e) {
                    return;
                }
                // An equal or lower server build does nothing, so the prompt appears only for a
                // strictly newer build.
                if (n_v > c_v){
                    Intent intent = new Intent(appcontext,update_warn_act.class);
                    intent.putExtra("url",new_version[2]);
                    intent.putExtra("text",new_version[1]);
                    appcontext.startActivity(intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        });
        queue.add(stringRequest);
    }
}
