package app.settings

typealias SettingBaseActivity = SettingsActivity
