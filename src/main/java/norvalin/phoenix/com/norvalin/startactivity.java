/*
 * Launch screen that picks a layout by screen width and reveals its toolbar and logo with a
 * delayed animation. It also starts an update check and token registration, and routes icon taps
 * to MainActivity with a page URL. Portrait orientation is requested after this setup.
 */
package norvalin.phoenix.com.norvalin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class startactivity extends AppCompatActivity{
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Widths under 490 pixels, for example 480, get the small layout; 490 and above get the
        // regular one.
        if (size.x < 490){
            setContentView(R.layout.android_startactivity_small);
        }
        else {
            setContentView(R.layout.activity_startactivity);
        }
        // Both layouts must contain toolbarholder and norvalinLogo, which animateView looks up
        // later.
        animateView();
        updater up = new updater();
        up.checkForUpdate(this);
        Intent intent = new Intent(this,RegistrationIntentService.class);
        startService(intent);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    /**
     * Click handler for the three icons; a view with any other id sends an empty url extra to
     * MainActivity.
     */
    public void openLink(View v){
        String url = "";
        if (v.getId()==R.id.icon1){
           url = "https://android.shop.example/Services";
        }
        if (v.getId()==R.id.icon2){
            url = "https://android.shop.example/Bag/List";
        }
        if (v.getId()==R.id.icon3){
            url = "https://android.shop.example/Member/Login";
        }
        Intent intent = new Intent(this,MainActivity.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
    public void animateView()
    {
        // After 2000 ms the views are made visible before animating, so the bounce and fade play
        // on shown views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.toolbarholder).setVisibility(View.VISIBLE);
                findViewById(R.id.norvalinLogo).setVisibility(View.VISIBLE);
                YoYo.with(Techniques.BounceInUp)
                        .duration(1100)
                        .playOn(findViewById(R.id.toolbarholder));
                YoYo.with(Techniques.FadeIn)
                        .duration(800)
                        .playOn(findViewById(R.id.norvalinLogo));
            }
        }, 2000);
    }
}
