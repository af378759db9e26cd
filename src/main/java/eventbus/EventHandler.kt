package eventbus

/** The event bus's subscriber mark under the name the file screen uses. */
typealias EventHandler = org.greenrobot.eventbus.Subscribe
