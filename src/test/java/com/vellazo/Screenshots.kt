package com.vellazo

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import org.junit.Assert.assertTrue
import java.io.File

/**
 * Draws a root of the screen (0 the Activity, 1 a dialog over it) into target/screens/[name], and
 * checks that it shows more than a blank surface, and returns the drawing. Needs @GraphicsMode(NATIVE).
 */
fun ComposeTestRule.saveScreen(name: String, root: Int = 0): Bitmap {
    val view = (onAllNodes(isRoot())[root].fetchSemanticsNode().root as ViewRootForTest).view.rootView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    File("target/screens").mkdirs()
    File("target/screens", name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    val colours = HashSet<Int>()
    for (x in 0 until bitmap.width step 4) for (y in 0 until bitmap.height step 4) colours.add(bitmap.getPixel(x, y))
    assertTrue("$name looks blank", colours.size > 3)
    return bitmap
}
