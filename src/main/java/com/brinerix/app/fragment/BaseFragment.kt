package com.brinerix.app.fragment

import androidx.fragment.app.Fragment

/**
 * 基础Fragment
 */
abstract class BaseFragment : Fragment()
