// Parsed before every source file.
