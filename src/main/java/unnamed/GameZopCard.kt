/*
 * Draws a clickable 100 dp tall banner that stacks three layers in one Box, each drawn above the
 * last in declaration order: a row of images, a "Play Free Games" label card at the top start, and
 * a small "Ad" badge at the top end. Colours for the label and its card arrive as packed ARGB ints
 * and are wrapped with Color(Int), so callers pass platform colour values rather than Compose
 * colours.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun GameZopCard(
    imageResourceList: List<Int>,
    textColor: Int,
    cardColor: Int,
    onClick: () -> Unit
) {

    // The click handler sits on the outer box, so a tap anywhere on the banner, including on the
    // label or badge, calls onClick.
    val modifier = Modifier
        .fillMaxWidth()
        .height(100.dp)
        .clickable { onClick() }

    Box(modifier) {

        // Background images
        Row {
            // Each image gets weight(1f), so the row's width is split evenly: three resources give
            // each image a third of the width minus its 7 dp padding. An empty list leaves the row
            // blank while the label and badge still show.
            imageResourceList.forEach { ads ->
                Image(
                    painter = painterResource(ads),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(7.dp).weight(1f)
                        .clip(RoundedCornerShape(5.dp)),
                    contentScale = ContentScale.Crop
                )
            }
        }

        // Card drawn above image
        Card(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 2.dp, top = 2.dp),
            shape = RoundedCornerShape(5.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color(cardColor)
            ),
            content = {
                Text(
                    text = "Play Free Games",
                    color = Color(textColor),
                    modifier = Modifier
                        .padding(start = 3.dp, top = 1.dp, end = 3.dp, bottom = 1.dp),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        )

        // Badge above everything
        Box(
            modifier = Modifier
                .padding(top = 5.dp, end = 5.dp)
                .background(
                    color = Color(android.graphics.Color.parseColor("#fcb41c")),
                    shape = RoundedCornerShape(2.dp)
                )
                .align(Alignment.TopEnd)
                .width(21.dp)
                .height(15.dp)
        ) {
            // Turning off font padding lets the 12 sp text sit centred inside the fixed 15 dp tall
            // badge instead of being pushed down by extra line spacing.
            Text(
                text = "Ad",
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                style = TextStyle(
                    platformStyle = PlatformTextStyle(
                        includeFontPadding = false
                    )
                )
            )
        }
    }
}
