package app.image.transform

/** The circle crop some code names so: coil's. */
typealias CircleTransformation = coil.transform.CircleCropTransformation
typealias CircleTransform = coil.transform.CircleCropTransformation
