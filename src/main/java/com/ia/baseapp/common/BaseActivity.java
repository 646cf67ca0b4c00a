package com.ia.baseapp.common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's game activities.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
