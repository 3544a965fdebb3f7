package notL.common.library.permission

/**
 * Each callback receives the affected permission names as an array.
 */
interface PermissionListener {

    /**
     * 允许权限
     * @param permission 权限
     */
    fun permissionGranted(permission: Array<out String>)

    /**
     * 拒绝权限
     * @param permission 权限
     */
    fun permissionDenied(permission: Array<out String>)

}
