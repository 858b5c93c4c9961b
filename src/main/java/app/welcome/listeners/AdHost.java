package app.welcome.listeners;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens, which show ads.
 */
public abstract class AdHost extends AppCompatActivity {
}
