// Stand-in for com.esafirm.imagepicker:imagepicker's model.Image (not served here): a picked
// image, as a file on this device.
package com.esafirm.imagepicker.model

/** path is the absolute path of the local copy; "" when the pick could not be read. */
class Image(val path: String)
