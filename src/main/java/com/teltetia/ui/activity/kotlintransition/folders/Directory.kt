package com.teltetia.ui.activity.kotlintransition.folders

/**
 * A directory of folders.
 */
class Directory
