package alook.browser

import android.content.res.Resources

/**
 * Resources over the same assets, display metrics and configuration as [baseResources];
 * BaseActivity hands it out on Huawei and Honor devices and keeps it in step on configuration
 * changes.
 */
class ResourcesWrapper(val baseResources: Resources) :
    Resources(baseResources.assets, baseResources.displayMetrics, baseResources.configuration)
