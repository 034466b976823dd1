/* Stand-in for the native MLFunc library that LoginActivity loads; nothing calls into it. */
