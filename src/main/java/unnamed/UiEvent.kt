package unnamed

/**
 * Sealed, so a when over UiEvent can cover every case without an else. Payload events are plain
 * classes, so two events holding equal values are never equal.
 */
sealed interface UiEvent {
    class DebugEnabled(val debugEnabled: Boolean) : UiEvent
    class LogsEnabled(val logsEnabled: Boolean) : UiEvent
    class Visible(val visible: Boolean) : UiEvent
    class Expanded(val expanded: Boolean) : UiEvent
    class Checked(val checked: Boolean) : UiEvent
    class Selected(val selected: Boolean) : UiEvent
    class Active(val active: Boolean) : UiEvent
    class Enabled(val enabled: Boolean) : UiEvent
    class Pinned(val pinned: Boolean) : UiEvent
    class Hidden(val hidden: Boolean) : UiEvent
    class TypeOption(val keyValue: String) : UiEvent
    class ValueEvent(val value: String) : UiEvent
    class ShowMessage(val value: String) : UiEvent
    class KeyEntry(val keyValue: String) : UiEvent
    class KeyFocused(val keyValue: String) : UiEvent
    class KeyChanged(val keyValue: String) : UiEvent
    class KeyCleared(val keyValue: String) : UiEvent
    class KeySelected(val keyValue: String) : UiEvent
    class KeyRemoved(val keyValue: String) : UiEvent
    class TypeChanged(val typeValue: AdProviderType) : UiEvent
    class TypeSelected(val typeValue: AdProviderType) : UiEvent
    class TitleText(val value: String) : UiEvent
    class SelectType(val type: AdLoadingType) : UiEvent
    class KeyTyped(val keyValue: String) : UiEvent
    class Query(val value: String) : UiEvent
    class Note(val value: String) : UiEvent
    class ShareLogs(val logs: String) : UiEvent
    /**
     * Unlike Save, Dismiss and Refresh, each Back() call makes a new, distinct instance.
     */
    class Back() : UiEvent
    class Search2(val value: String) : UiEvent
    object Save : UiEvent
    object Dismiss : UiEvent
    object Refresh : UiEvent
}
