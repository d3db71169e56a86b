package model

import java.io.Serializable

/** The "3D" (3-D Secure) part of a Datatrans mobile token response; the app reads none of it. */
class Datatrans3D : Serializable
