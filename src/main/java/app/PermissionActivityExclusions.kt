/*
 * Each call builds a new list holding the two platform permission-grant activity class names.
 */
package app

/** The platform's permission-request activities, which are never tracked as screens. */
internal object PermissionActivityExclusions {
    fun getPermissionActivities(): List<String> = listOf(
        "com.android.packageinstaller.permission.ui.GrantPermissionsActivity",
        "com.android.permissioncontroller.permission.ui.GrantPermissionsActivity"
    )
}
