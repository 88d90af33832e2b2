package app.cytaria

/** The scenes a re-engagement notification can be configured for (the remote config's item scenes name them). */
enum class MessageKind {
    TextKind, ContactKind, LocationKind, ImageKind, VideoKind, AudioKind, ReactionKind, StickerKind, PollKind,
    UnknownKind, FileKind
}
