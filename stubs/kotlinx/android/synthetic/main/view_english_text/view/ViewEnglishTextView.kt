// Stand-in for the view properties that the retired kotlin-android-extensions plugin generated for
// layout view_english_text (com.sdk.address widget EnglishTextView): each finds its view by id.
package kotlinx.android.synthetic.main.view_english_text.view

import android.view.View
import android.widget.TextView
import com.sdk.address.R

val View.tv_one_line: TextView get() = findViewById(R.id.tv_one_line)
val View.tv_two_line: TextView get() = findViewById(R.id.tv_two_line)
val View.tv_one_tag: TextView get() = findViewById(R.id.tv_one_tag)
val View.tv_two_tag: TextView get() = findViewById(R.id.tv_two_tag)
