package com.evrotec.pp3.imageview;

/**
* State of the image viewer's touch handling.
*/
enum ZoomState { NONE, DRAG, ZOOM, FLING, ANIMATE_ZOOM }
