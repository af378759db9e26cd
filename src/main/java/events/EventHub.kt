package events

/** The app's event bus (AppUtils.appEventBus) is greenrobot's EventBus under the names callers use. */
typealias EventHub = org.greenrobot.eventbus.EventBus
typealias AppEventBus = org.greenrobot.eventbus.EventBus
typealias Subscribe = org.greenrobot.eventbus.Subscribe
typealias Subscriber = org.greenrobot.eventbus.Subscribe
