package imagetransform

/** The rounded-corners transformation some code names so: coil's (radii top-left, top-right, bottom-left, bottom-right). */
typealias RoundedCornersTransform = coil.transform.RoundedCornersTransformation
