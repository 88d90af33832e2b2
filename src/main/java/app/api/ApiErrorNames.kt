package app.api

// Other names the ad platforms use for these errors
typealias ApiError7005 = SocialSignInFailed

typealias ApiError_9003 = ApiError9003
