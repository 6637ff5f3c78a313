/*
 * Shows an app update prompt with the version and notes passed as arguments, and on confirmation
 * runs the download through AppUpdateServer while showing its progress. Starting the download
 * hides the button, shows the progress bar and makes the dialog non-cancellable. Status callbacks
 * are posted to the UI thread, where progress moves the bar and success or error calls restoreUi,
 * which resets the controls and dismisses. The binding exists only between onCreateView and
 * onDestroyView.
 */
package com.elrovia.ep.app.Fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.elrovia.ep.app.databinding.DialogUpdateBinding
import com.elrovia.ep.app.util.download.DowloadStatus
import com.elrovia.ep.app.util.showToast
import com.elrovia.ep.app.widget.AppUpdateServer

/**
 * 应用更新弹窗
 */
class UpdateDialogFragment : DialogFragment() {

    private var _binding: DialogUpdateBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView, and reading it outside that span
     * throws.
     */
    private val binding get() = _binding!!

    /**
     * It is created in onViewCreated with the activity and this fragment, and each click on the
     * update button sets its onProgressUpdate before starting the download.
     */
    internal lateinit var appUpdate: AppUpdateServer
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogUpdateBinding.inflate(inflater, container, false)

        // 隐藏 Dialog 的默认标题栏
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // 将 Dialog 的背景设置为透明，以显示我们自定义的 CardView 圆角
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return binding.root
    }

    // 控制弹窗的宽度，使其比默认宽一些
    override fun onStart() {
        super.onStart()
        // The dialog takes 0.85 of the screen width, for example 918 pixels on a 1080-pixel-wide
        // screen, while the height follows the content.
        dialog?.window?.let { window ->
            val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appUpdate = AppUpdateServer(requireActivity(), this)
        // 从参数中获取版本和内容
        val newVersion = arguments?.getString("newVersion")
        val updateContent = arguments?.getString("updateContent")

        // If the argument is missing, newVersion is null and the template prints it as "null".
        binding.tvUpdateTitle.text = "发现新版本 $newVersion"
        binding.tvUpdateContent.text = updateContent

        binding.tvUpdateLater.setOnClickListener {
            // 只有在不下载时才能直接关闭
            if (binding.btnUpdateNow.visibility == View.VISIBLE) {
                dismiss()
            }
        }

        binding.btnUpdateNow.setOnClickListener {
            // 开始下载时，隐藏按钮，显示进度条
            binding.btnUpdateNow.visibility = View.GONE
            binding.progressBarUpdate.visibility = View.VISIBLE
            binding.tvUpdateLater.isEnabled = false // 禁用“稍后”按钮
            setCancelable(false) // 在下载时禁止按返回键关闭

            // Each status is posted through runOnUiThread before any view is touched, and if
            // activity is null the update is dropped.
            appUpdate.onProgressUpdate = { status ->
                activity?.runOnUiThread {
                    // Statuses other than process, success and error fall into the empty else
                    // branch and change nothing.
                    when (status) {
                        is DowloadStatus.DowloadProcess -> {
                            // A process value of 0.42 becomes 42 on the bar.
                            binding.progressBarUpdate.progress = (status.process * 100).toInt()
                        }
                        is DowloadStatus.DowloadSuccess -> {
                            // 使用 try-catch 捕获 installApk 中的任何异常并记录下来
                            try {
                                // Whether installApk returns or throws, restoreUi runs and the
                                // dialog closes; an exception is also logged and shown as a toast.
                                appUpdate.installApk(status.uri)
                                // 正常流程
                                restoreUi()
                            } catch (e: Exception) {
                                Log.e("UpdateDebug", "在 Fragment 中调用 installApk 时捕获到异常", e)
                                showToast("启动安装失败: ${e.message}", requireContext())
                                restoreUi()
                            }
                        }
                        is DowloadStatus.DowloadErron -> {
                            showToast("下载失败，请检查网络后重试", requireContext())
                            restoreUi()
                        }
                        else -> {}
                    }
                }
            }
            appUpdate.startDownload()
        }
    }

    /**
     * 恢复UI到初始状态的辅助函数
     */
    private fun restoreUi() {
        // Both the success and error paths end here, turning the controls back on and making the
        // dialog cancellable again before it is dismissed.
        binding.btnUpdateNow.visibility = View.VISIBLE
        binding.progressBarUpdate.visibility = View.GONE
        binding.tvUpdateLater.isEnabled = true
        setCancelable(true)
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 必须清除 binding 引用以防止内存泄漏
        _binding = null
    }

    companion object {
        // 提供一个静态方法来方便地创建 Fragment 实例并传递参数
        fun newInstance(newVersion: String, updateContent: String): UpdateDialogFragment {
            // These keys must match the ones read in onViewCreated.
            val args = Bundle()
            args.putString("newVersion", newVersion)
            args.putString("updateContent", updateContent)
            val fragment = UpdateDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
