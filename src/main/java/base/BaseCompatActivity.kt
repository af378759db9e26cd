package base

import androidx.appcompat.app.AppCompatActivity

/** The AppCompat base of the app's activities (alook.browser.BaseActivity). */
abstract class BaseCompatActivity : AppCompatActivity()
